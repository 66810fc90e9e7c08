import hashlib, json, math, secrets, threading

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


def km(req, lng, lat):
    """Distance in km from the form's position (lng, lat) to the point; None without a position."""
    try:
        here = float(req.form.get("lng", "")), float(req.form.get("lat", ""))
    except ValueError:
        return None
    dx = math.radians(float(lng) - here[0]) * math.cos(math.radians((float(lat) + here[1]) / 2))
    return 6371 * math.hypot(dx, math.radians(float(lat) - here[1]))


def page(items, req):
    p, n = _int(req.form.get("page"), 1), _int(req.form.get("pagesize"), 10)
    return items[(p - 1) * n:p * n]


def sign(params, app_key):
    s = "&".join(f"{k}={params[k]}" for k in sorted(params)) + "&key=" + app_key
    return hashlib.md5(s.encode()).hexdigest()


def pay_answer(req, pay_type, order_no, money, subject, stamp, msg="下单成功"):
    """The pay strings of an unpaid order: Alipay's order string, or WeChat Pay's signed request fields."""
    if pay_type == "alipay":
        paystr = f"out_trade_no={order_no}&total_amount={money}&subject={subject}"
        return ok({"pay_type": pay_type, "ali_pay_data": {"paystr": paystr}}, msg)
    wx = {"appid": "wx_test_appid", "partnerid": "1900000109", "prepayid": "wx" + order_no,
          "package": "Sign=WXPay", "noncestr": order_no, "timestamp": str(stamp)}
    wx["sign"] = sign(wx, req.state["app"]["appkey"])
    return ok({"pay_type": pay_type, "wx_pay_data": wx}, msg)


def dumps(obj):
    return json.dumps(obj, ensure_ascii=False).encode()
