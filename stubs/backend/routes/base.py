import random, re

from common import err, need_user, new_token, ok, sign


def sms_send(req):
    mobile, event = req.form.get("mobile", ""), req.form.get("event", "")
    if not re.fullmatch(r"1\d{10}", mobile):
        return err(400, "请输入正确的手机号")
    if event == "resetpwd" and not any(u["mobile"] == mobile for u in req.state["users"]):
        return err(400, "该手机号未注册")
    req.state["sms"].setdefault(mobile, {})[event] = str(random.randint(1000, 9999))
    return ok(None, "验证码发送成功")


def code_ok(req, mobile, event):
    """Whether the form's captcha is the code last sent to mobile for event; a right code is used up."""
    codes = req.state["sms"].get(mobile, {})
    if not req.form.get("captcha") or req.form["captcha"] != codes.get(event):
        return False
    del codes[event]
    return True


def changepwd(req):
    if bad := need_user(req):
        return bad
    f, u = req.form, req.user
    pwd = f.get("password", "")
    if not pwd:
        return err(400, "请输入新密码")
    if pwd != f.get("refpassword", ""):
        return err(400, "两次输入密码不一致")
    if not code_ok(req, u["mobile"], "resetpwd"):
        return err(400, "验证码错误")
    u["password"], u["token"] = pwd, new_token()
    return ok({"token": u["token"]}, "密码修改成功")


SIGNED = ("appid", "timeline", "token", "os", "device", "screen", "network")


def upload(req):
    f, app = req.form, req.state["app"]
    if f.get("appid") != app["appid"]:
        return err(400, "appid错误")
    if f.get("sign") != sign({k: f.get(k, "") for k in SIGNED}, app["appkey"]):
        return err(400, "签名错误")
    if bad := need_user(req):
        return bad
    if "file" not in req.files:
        return err(400, "请选择文件")
    name, data = req.files["file"]
    ups = req.state["uploads"]
    n = max((x["id"] for x in ups), default=0) + 1
    path = f"uploads/{n}_" + (re.sub(r"[^A-Za-z0-9._-]", "_", name) or "file")
    req.files_store[path] = data
    ups.append({"id": n, "user_id": req.user["id"], "name": name, "size": len(data), "path": path})
    return ok({"img_url": req.url(path), "url": req.url(path)}, "上传成功")


ROUTES = {
    "api/sms/send": sms_send,
    "api/user/changepwd": changepwd,
    "api/common/upload": upload,
}
