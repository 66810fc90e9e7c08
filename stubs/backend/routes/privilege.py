import re, time

from common import err, need_user, ok, page, pay_answer

DAY = 86400


def _exptime(user):
    return user.get("privilege_exptime", 0)


def _privilege(user):
    exp = _exptime(user)
    return {"is_privilege": "1" if exp > time.time() else "0", "privilege_exptime": str(exp) if exp else ""}


def isprivilege(req):
    if bad := need_user(req):
        return bad
    return ok(_privilege(req.user))


def payitem(req):
    return ok([{k: i[k] for k in ("id", "title", "price")} for i in req.state["privilege_items"]])


def itemclass(req):
    return ok(req.state["privilege_classes"])


def _extend(user, days):
    user["privilege_exptime"] = int(max(time.time(), _exptime(user))) + days * DAY
    user["is_privilege"] = 1


def createorder(req):
    if bad := need_user(req):
        return bad
    item = next((i for i in req.state["privilege_items"] if i["id"] == req.form.get("item_id")), None)
    if not item:
        return err(400, "请选择特权套餐")
    orders = req.state["privilege_orders"]
    order = {"order_id": f"PV{len(orders) + 1:06d}", "user_id": req.user["id"], "item_id": item["id"],
             "price": item["price"], "days": item["days"], "status": "unpaid", "pay_type": ""}
    orders.append(order)
    return ok({"order_id": order["order_id"]}, "下单成功")


def payorder(req):
    if bad := need_user(req):
        return bad
    order = next((o for o in req.state["privilege_orders"]
                  if o["order_id"] == req.form.get("order_id") and o["user_id"] == req.user["id"]), None)
    if not order:
        return err(400, "订单不存在")
    if order["status"] != "unpaid":
        return err(400, "订单已支付")
    pay_type = {"1": "alipay", "0": "wechat"}.get(req.form.get("pay_type"))
    if pay_type:
        order["pay_type"] = pay_type
        return pay_answer(req, pay_type, order["order_id"], order["price"], "特权套餐", int(time.time()), "成功")
    return err(400, "请选择支付方式")


def _card(req, card_no):
    return next((c for c in req.state["privilege_cards"] if c["card_no"] == card_no), None)


def cardpay(req):
    if bad := need_user(req):
        return bad
    card = _card(req, req.form.get("card_no", "").strip())
    if not card or card["card_password"] != req.form.get("card_password"):
        return err(400, "卡号或密码错误")
    if card["used_by"]:
        return err(400, "该特权卡已被使用")
    card["used_by"] = req.user["id"]
    _extend(req.user, card["days"])
    return ok(_privilege(req.user), "充值成功")


def scancard(req):
    if bad := need_user(req):
        return bad
    m = re.search(r"card_no=([\w-]+)", req.form.get("content", ""))
    card = _card(req, m.group(1) if m else req.form.get("content", "").strip())
    if not card:
        return err(400, "无效的特权卡")
    return ok(None, f"特权卡{card['card_no']}：{card['days']}天，" + ("已使用" if card["used_by"] else "未使用"))


def _owned(handler):
    """The handler gets the user's address named by address_id."""
    def run(req):
        if bad := need_user(req):
            return bad
        a = next((a for a in req.state["addresses"]
                  if str(a["id"]) == req.form.get("address_id") and a["user_id"] == req.user["id"]), None)
        return handler(req, a) if a else err(400, "地址不存在")
    return run


def _address_fields(req):
    f = {k: req.form.get(k, "").strip() for k in ("uname", "mobile", "address_des")}
    if not f["uname"]:
        return err(400, "请输入收货人姓名")
    if not re.fullmatch(r"1\d{10}", f["mobile"]):
        return err(400, "请输入正确的手机号")
    if not f["address_des"]:
        return err(400, "请输入详细地址")
    return f


def _view(a):
    return {"id": str(a["id"]), "uname": a["uname"], "mobile": a["mobile"], "address_des": a["address_des"],
            "is_default": "1" if a["is_default"] else "0"}


def addresslist(req):
    if bad := need_user(req):
        return bad
    mine = [a for a in req.state["addresses"] if a["user_id"] == req.user["id"]]
    return ok([_view(a) for a in page(sorted(mine, key=lambda a: not a["is_default"]), req)])


def addaddress(req):
    if bad := need_user(req):
        return bad
    f = _address_fields(req)
    if "errcode" in f:
        return f
    all_ = req.state["addresses"]
    a = dict(f, id=max((x["id"] for x in all_), default=0) + 1, user_id=req.user["id"],
             is_default=not any(x["user_id"] == req.user["id"] for x in all_))
    all_.append(a)
    return ok(_view(a), "添加成功")


@_owned
def editaddress(req, a):
    f = _address_fields(req)
    if "errcode" in f:
        return f
    a.update(f)
    return ok(_view(a), "修改成功")


@_owned
def defaddress(req, a):
    for x in req.state["addresses"]:
        if x["user_id"] == req.user["id"]:
            x["is_default"] = x is a
    return ok(None, "设置成功")


@_owned
def deladdress(req, a):
    req.state["addresses"].remove(a)
    return ok(None, "删除成功")


ROUTES = {
    "api/privilege/isprivilege": isprivilege,
    "api/privilege/payitem": payitem,
    "api/privilege/itemclass": itemclass,
    "api/privilege/createorder": createorder,
    "api/privilege/payorder": payorder,
    "api/privilege/cardpay": cardpay,
    "api/privilege/scancard": scancard,
    "api/user/addresslist": addresslist,
    "api/user/addaddress": addaddress,
    "api/user/editaddress": editaddress,
    "api/user/defaddress": defaddress,
    "api/user/deladdress": deladdress,
}
