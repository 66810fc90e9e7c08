import hashlib, json, secrets, threading

lock = threading.Lock()


def ok(data=None, msg="成功"):
    return {"errcode": 200, "errmsg": msg, "data": data}


def err(code, msg):
    return {"errcode": code, "errmsg": msg, "data": None}


def need_user(req):
    return None if req.user else err(401, "请先登录")


def new_token():
    return "tok-" + secrets.token_hex(12)


def _int(s, default):
    try:
        return max(1, int(s))
    except (TypeError, ValueError):
        return default


def page(items, req):
    p, n = _int(req.form.get("page"), 1), _int(req.form.get("pagesize"), 10)
    return items[(p - 1) * n:p * n]


def sign(params, app_key):
    s = "&".join(f"{k}={params[k]}" for k in sorted(params)) + "&key=" + app_key
    return hashlib.md5(s.encode()).hexdigest()


def dumps(obj):
    return json.dumps(obj, ensure_ascii=False).encode()
