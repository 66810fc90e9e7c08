"""Login, register, WeChat sign-in, push binding, account deletion and the personal centre's data."""
import os, re, sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from account import account, refresh  # noqa: E402
from base import code_ok  # noqa: E402
from common import err, need_user, new_token, ok  # noqa: E402


def _by(req, key, value):
    return next((u for u in req.state["users"] if value and u[key] == value), None)


def _login(req, u, msg="登录成功"):
    """Signs the user in with a new token and answers the user info as api/user/refresh does."""
    u["token"] = new_token()
    req.user = u
    return {**refresh(req), "errmsg": msg}


def login(req):
    u = _by(req, "account", req.form.get("account", ""))
    if not u:
        return err(400, "账号不存在")
    if u["password"] != req.form.get("password"):
        return err(400, "密码错误")
    return _login(req, u)


def mobilelogin(req):
    mobile = req.form.get("mobile", "")
    if not code_ok(req, mobile, "mobilelogin"):
        return err(400, "验证码错误")
    u = _by(req, "mobile", mobile)
    return _login(req, u) if u else err(400, "该手机号未注册，请先注册")


def wxlogin(req):
    code = req.form.get("code", "")
    wx = req.state["account_wechat"].pop(code, None) or req.state["login_wechat"].pop(code, None)
    if not wx:
        return err(400, "微信授权失败，请重试")
    uid = next((k for k, a in req.state["account_users"].items() if a["wx_openid"] == wx["openid"]), None)
    u = _by(req, "id", int(uid)) if uid else None
    if u:
        return _login(req, u)
    req.state["login_wx_pending"][code] = wx
    return err(30101, "请绑定手机号")


def _new_user(req, mobile, password, inviter):
    users = req.state["users"]
    n = max(u["id"] for u in users) + 1
    u = {"id": n, "account": mobile, "mobile": mobile, "password": password, "token": "", "nickname": "用户" + mobile[-4:],
         "avatar": "", "is_privilege": 0, "invite_code": f"MD{n:04d}", "money": "0.00", "inviter": inviter}
    users.append(u)
    return u


def _sms_form(req, event):
    """Checks a register/bind form: phone, invitation code (optional) and the SMS code, used once."""
    f = req.form
    mobile, invite = f.get("mobile", ""), f.get("invite_code", "").strip()
    if not re.fullmatch(r"1\d{10}", mobile):
        return err(400, "请输入正确的手机号")
    inviter = _by(req, "invite_code", invite)
    if invite and not inviter:
        return err(400, "邀请码不存在")
    if not code_ok(req, mobile, event):
        return err(400, "验证码错误")
    return mobile, inviter["id"] if inviter else None


def register(req):
    if not req.form.get("password"):
        return err(400, "请设置密码")
    if _by(req, "mobile", req.form.get("mobile", "")):
        return err(400, "该手机号已注册")
    checked = _sms_form(req, "register")
    if isinstance(checked, dict):
        return checked
    return _login(req, _new_user(req, checked[0], req.form["password"], checked[1]), "注册成功")


def bindmobile(req):
    wx = req.state["login_wx_pending"].get(req.form.get("authToken", ""))
    if not wx:
        return err(400, "微信授权已失效，请重新登录")
    checked = _sms_form(req, "bindmobile")
    if isinstance(checked, dict):
        return checked
    mobile, inviter = checked
    u = _by(req, "mobile", mobile) or _new_user(req, mobile, "", inviter)
    req.user = u
    a = account(req)
    if a["wx_openid"]:
        return err(400, "该手机号已绑定其他微信")
    del req.state["login_wx_pending"][req.form["authToken"]]
    a.update(wx_openid=wx["openid"], wx_nickname=wx["nickname"])
    return _login(req, u, "绑定成功")


def push_bind(req):
    if bad := need_user(req):
        return bad
    rid = req.form.get("registration_id", "")
    if not rid:
        return err(400, "设备标识为空")
    req.state["login_push"][str(req.user["id"])] = rid
    return ok(None, "绑定成功")


def deleteuser(req):
    if bad := need_user(req):
        return bad
    req.state["users"].remove(req.user)
    req.state["login_push"].pop(str(req.user["id"]), None)
    return ok(None, "账号已注销")


def layoutpersonal(req):
    return ok({"layout": req.state["login_layout_personal"]})


def _mine(req, key):
    """This user's rows of a state list; none when logged out (the personal centre asks logged out too)."""
    return [x for x in req.state[key] if req.user and x["user_id"] == req.user["id"]]


def noreadmsg(req):
    return ok({"noread": str(sum(1 for m in _mine(req, "login_messages") if not m["is_read"]))})


def _counts(req, orders, names):
    mine = [o["status"] for o in _mine(req, orders)]
    return ok({k: str(mine.count(s)) for k, s in names.items()})


def ralvevio_statusnum(req):
    return _counts(req, "ralvevio_orders", {"status_0": "待付款", "status_1": "待发货", "status_2": "已发货", "status_3": "已完成"})


def aroundshop_statusnum(req):
    return _counts(req, "aroundshop_orders", {"wait": "待提货", "plan": "待备货", "send": "已提货", "success": "已完成"})


ROUTES = {
    "api/user/login": login,
    "api/user/mobilelogin": mobilelogin,
    "api/user/wxlogin": wxlogin,
    "api/user/register": register,
    "api/user/bindmobile": bindmobile,
    "api/push/bind": push_bind,
    "api/user/deleteuser": deleteuser,
    "api/app/layoutpersonal": layoutpersonal,
    "api/user/noreadmsg": noreadmsg,
    "api/ralvevio/statusnum": ralvevio_statusnum,
    "api/aroundshop/statusnum": aroundshop_statusnum,
}
