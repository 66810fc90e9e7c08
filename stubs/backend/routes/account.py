"""Account, money and merchant endpoints: user info, avatar and nickname, WeChat binding, feedback, check-in,
withdrawal, commission statement, merchant application."""
import re
from datetime import date, datetime, timedelta

from common import err, need_user, ok, page

INFO = ("id username nickname mobile avatar token password shop_id invite_code privilege_open is_real realname "
        "exchange_balance score money month_ygsr pre_month_jssr total_jssr").split()
ALIAS = {"username": "account", "privilege_open": "is_privilege"}
TIME = r"([01]\d|2[0-3]):[0-5]\d:[0-5]\d"


def account(req):
    return req.state["account_users"].setdefault(str(req.user["id"]), {
        "is_real": "N", "realname": "", "ali_acct": "", "wx_openid": "", "wx_nickname": ""})


def own_upload(req, url):
    """An upload of this user, named by its full URL or by its path (the URL without home_url)."""
    path = url.replace(req.url(""), "", 1)
    return any(x["user_id"] == req.user["id"] and x["path"] == path for x in req.state["uploads"])


def user(fn):
    def handler(req):
        return need_user(req) or fn(req)
    return handler


def wallet(req):
    """Exchange coupons, points, and the commission of this month, last month and in all (the statement's rows)."""
    uid, this = str(req.user["id"]), date.today().replace(day=1)
    rows = [r for r in req.state["account_reports"] if r["user_id"] == req.user["id"]]
    total = lambda month: f'{sum(float(r["balance"]) for r in rows if r["created"].startswith(month)):.2f}'
    return {"exchange_balance": req.state["tbk_coupons"].get(uid, 0), "score": req.state["ralvevio_scores"].get(uid, 0),
            "month_ygsr": total(f"{this:%Y-%m}"), "pre_month_jssr": total(f"{this - timedelta(days=1):%Y-%m}"), "total_jssr": total("")}


@user
def refresh(req):
    u = {**req.user, **account(req), **wallet(req)}
    values = (u.get(ALIAS.get(k, k)) for k in INFO)
    return ok({"userinfo": {k: "" if v is None else str(v) for k, v in zip(INFO, values)}})


@user
def changeinfo(req):
    nickname, avatar = req.form.get("nickname", "").strip(), req.form.get("avatar", "")
    if not nickname:
        return err(400, "请输入昵称")
    if avatar and not own_upload(req, avatar):
        return err(400, "头像图片不存在")
    req.user["nickname"] = nickname
    if avatar:
        req.user["avatar"] = avatar
    return ok(None, "修改成功")


@user
def bindwx(req):
    wx = req.state["account_wechat"].pop(req.form.get("code", ""), None)
    if not wx:
        return err(400, "微信授权失败，请重试")
    me = str(req.user["id"])
    if any(k != me and a["wx_openid"] == wx["openid"] for k, a in req.state["account_users"].items()):
        return err(400, "该微信已绑定其他账号")
    account(req).update(wx_openid=wx["openid"], wx_nickname=wx["nickname"])
    return ok(None, "绑定成功")


@user
def feedback(req):
    f = req.form
    msg, phone = f.get("msg", "").strip(), f.get("phone", "")
    images = [x for x in f.get("image", "").split(",") if x]
    if not msg:
        return err(400, "请输入反馈内容")
    if not re.fullmatch(r"1\d{10}", phone):
        return err(400, "请输入正确的手机号")
    if not all(own_upload(req, x) for x in images):
        return err(400, "图片不存在")
    req.state["account_feedback"].append({"user_id": req.user["id"], "msg": msg, "images": images, "phone": phone})
    return ok(None, "感谢您的反馈")


@user
def signin(req):
    days = req.state["account_signins"].setdefault(str(req.user["id"]), [])
    today = date.today().isoformat()
    if today in days:
        return err(400, "今天已签到")
    days.append(today)
    return ok(None, "签到成功")


@user
def cashinfo(req):
    a, c = account(req), req.state["account_cash"]
    return ok({"money": req.user["money"], "withdraw_rate": c["withdraw_rate"],
               "is_ali": "1" if a["ali_acct"] else "0", "ali_acct": a["ali_acct"],
               "is_wx": "1" if a["wx_openid"] else "0", "wx_nickname": a["wx_nickname"],
               "is_alipay_transfer": c["is_alipay_transfer"], "is_wxpay_transfer": c["is_wxpay_transfer"]})


@user
def cash(req):
    a, c, u = account(req), req.state["account_cash"], req.user
    try:
        money = round(float(req.form.get("money", "")), 2)
    except ValueError:
        money = 0
    if not money > 0:
        return err(400, "请输入正确提现金额")
    kinds = {"alipay": ("支付宝", "is_alipay_transfer", a["ali_acct"]), "wxpay": ("微信", "is_wxpay_transfer", a["wx_openid"])}
    if req.form.get("cash_type") not in kinds:
        return err(400, "请选择提现方式")
    name, switch, bound = kinds[req.form["cash_type"]]
    if c[switch] != "1":
        return err(400, f"暂不支持{name}提现")
    if not bound:
        return err(400, f"请先绑定{name}")
    balance = float(u["money"])
    if money > balance:
        return err(400, "您的可提现金额不足")
    u["money"] = f"{balance - money:.2f}"
    req.state["account_withdrawals"].append({"user_id": u["id"], "money": f"{money:.2f}", "cash_type": req.form["cash_type"],
                                             "fee": f"{money * float(c['withdraw_rate']) / 100:.2f}", "account": bound})
    return ok(None, "提现申请已提交")


@user
def reportlist(req):
    f, q = req.form, req.form.get("q", "").strip()
    try:
        begin, end = (datetime.strptime(f[k], "%Y-%m-%d").date() if f.get(k) else None for k in ("begin_date", "end_date"))
    except ValueError:
        return err(400, "日期格式错误")
    rows = [r for r in req.state["account_reports"] if r["user_id"] == req.user["id"] and q in r["username"]
            and (not begin or r["created"][:10] >= begin.isoformat()) and (not end or r["created"][:10] <= end.isoformat())]
    rows.sort(key=lambda r: r["created"], reverse=True)
    return ok([{k: r[k] for k in ("username", "balance", "created")} for r in page(rows, req)])


SHOP = "name ico background imgs service tel license lng lat province city area address cid business".split()
NEEDED = [("name", "请输入店铺名称"), ("tel", "请输入联系电话"), ("address", "请输入详细地址"), ("service", "请输入经营服务"),
          ("license", "请上传营业执照"), ("ico", "请上传店铺Logo"), ("background", "请上传店铺详情图")]


def shop_class(req, cid):
    return next((x for x in req.state["account_shop_classes"] if x["id"] == cid), None)


@user
def usershopinfo(req):
    shop = req.state["account_shops"].get(str(req.user["id"]))
    if not shop:
        return err(404, "您还没有提交入驻申请")
    cls = shop_class(req, shop["cid"])
    return ok({**shop, "className": cls["name"], "top_class": shop_class(req, cls["pid"])["name"]})


@user
def shopapply(req):
    s = {k: req.form.get(k, "").strip() for k in SHOP}
    for key, msg in NEEDED:
        if not s[key]:
            return err(400, msg)
    if not re.fullmatch(r"1\d{10}|0\d{2,3}-?\d{7,8}", s["tel"]):
        return err(400, "请输入正确的联系电话")
    cls = shop_class(req, s["cid"])
    if not cls or cls["pid"] == "0":
        return err(400, "请选择店铺分类")
    try:
        if not (-180 <= float(s["lng"]) <= 180 and -90 <= float(s["lat"]) <= 90):
            raise ValueError
    except ValueError:
        return err(400, "请选择店铺位置")
    if not re.fullmatch(TIME + "-" + TIME, s["business"]):
        return err(400, "请选择营业时间")
    pictures = [s["license"], s["ico"], s["background"]] + [x for x in s["imgs"].split(",") if x]
    if not all(own_upload(req, x) for x in pictures):
        return err(400, "图片不存在")
    req.state["account_shops"][str(req.user["id"])] = {**s, "status": "1"}
    return ok(None, "提交成功")


ROUTES = {
    "api/user/refresh": refresh,
    "api/user/changeinfo": changeinfo,
    "api/user/bindwx": bindwx,
    "api/user/signin": signin,
    "api/user/cashinfo": cashinfo,
    "api/user/cash": cash,
    "api/app/feedback": feedback,
    "api/distribution/reportlist": reportlist,
    "api/aroundshop/usershopinfo": usershopinfo,
    "api/aroundshop/shopapply": shopapply,
}
