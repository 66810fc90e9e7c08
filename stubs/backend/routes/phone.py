"""Phone top-up, call records, oil cards and fuelling (issue 8)."""
import re, time

from common import err, need_user, ok, page, pay_answer

PAY_TYPES = {"api/phonepay/itemspay": ("alipay", "wechat"), "api/phonepay/orderpay": ("alipay", "wechat"),
             "api/oilcard/pay": ("alipay", "wxpay")}
CARD_RULES = {"sinopec": r"100011\d{13}", "cnpc": r"9\d{15}"}


def _new_order(req, key, **fields):
    orders = req.state[key]
    n = len(orders) + 1
    order = {"id": str(n), "order_no": f"{key[6:9].upper()}{int(time.time())}{n:04d}", "user_id": req.user["id"],
             "status": 0, "time": int(time.time()), **fields}
    orders.append(order)
    return order


def _pay_type(req):
    pay_type = req.form.get("payType", req.form.get("pay_type"))
    return pay_type if pay_type in PAY_TYPES[req.path] else None


def _need_payer(req):
    return need_user(req) or (None if _pay_type(req) else err(400, "请选择支付方式"))


def _pay_data(req, order, subject):
    order["pay_type"] = pay_type = _pay_type(req)
    return pay_answer(req, pay_type, order["order_no"], order["money"], subject, order["time"])


def _mine(req, key):
    return [o for o in reversed(req.state[key]) if o["user_id"] == req.user["id"]]


def items_index(req):
    return need_user(req) or ok({"tip": req.state["phone_tip"], "data": req.state["phone_items"]})


def items_pay(req):
    if bad := _need_payer(req):
        return bad
    item = next((i for i in req.state["phone_items"] if i["id"] == req.form.get("id")), None)
    if not item:
        return err(400, "请选择充值金额")
    if not re.fullmatch(r"1\d{10}", req.user.get("mobile", "")):
        return err(400, "手机号码不正确")
    order = _new_order(req, "phone_orders", mobile=req.user["mobile"], item_id=item["id"], title=item["title"],
                       money=item["price"])
    return _pay_data(req, order, "话费充值" + item["title"])


def order_index(req):
    return need_user(req) or ok(page(_mine(req, "phone_orders"), req))


def order_pay(req):
    if bad := _need_payer(req):
        return bad
    order = next((o for o in _mine(req, "phone_orders") if o["id"] == req.form.get("id")), None)
    if not order:
        return err(404, "订单不存在")
    if order["status"] != 0:
        return err(400, "订单已支付")
    return _pay_data(req, order, "话费充值" + order["title"])


def cdr_log(req):
    return need_user(req) or ok(page(_mine(req, "phone_cdrlog"), req))


def _card(card):
    return {k: card[k] for k in ("id", "type", "oilcard")}


def _month_left(req):
    month = time.strftime("%Y%m")
    used = sum(float(o["money"]) for o in _mine(req, "phone_oil_orders")
               if o["status"] == 1 and time.strftime("%Y%m", time.localtime(o["time"])) == month)
    return float(req.state["phone_oil_limit"]) - used


def oilcard_home(req):
    if bad := need_user(req):
        return bad
    cards = _mine(req, "phone_oilcards")
    return ok({"month_max_rec": f"{_month_left(req):.2f}", "rec_list": req.state["phone_oil_options"],
               "oilcard": _card(cards[-1]) if cards else {"id": "0", "type": "", "oilcard": ""}})


def oilcard_list(req):
    if bad := need_user(req):
        return bad
    kind = req.form.get("type")
    if kind not in CARD_RULES:
        return err(400, "油卡类型错误")
    return ok([_card(c) for c in reversed(_mine(req, "phone_oilcards")) if c["type"] == kind])


def oilcard_add(req):
    if bad := need_user(req):
        return bad
    kind, number = req.form.get("type"), req.form.get("oilcard", "")
    if kind not in CARD_RULES:
        return err(400, "油卡类型错误")
    if not re.fullmatch(CARD_RULES[kind], number):
        return err(400, "请输入正确的油卡卡号")
    cards = req.state["phone_oilcards"]
    if any(c["oilcard"] == number for c in cards):
        return err(400, "该油卡已添加")
    card = {"id": str(len(cards) + 1), "user_id": req.user["id"], "type": kind, "oilcard": number}
    cards.append(card)
    return ok(_card(card), "添加成功")


def oilcard_pay(req):
    if bad := _need_payer(req):
        return bad
    card = next((c for c in _mine(req, "phone_oilcards") if c["id"] == req.form.get("oilcard_id")), None)
    if not card:
        return err(400, "请先绑定油卡")
    option = next((o for o in req.state["phone_oil_options"] if o["id"] == req.form.get("rec_id")), None)
    if not option:
        return err(400, "请选择充值金额")
    if float(option["oil_balance"]) > _month_left(req):
        return err(400, "超出本月可充值额度")
    order = _new_order(req, "phone_oil_orders", oilcard_id=card["id"], oilcard=card["oilcard"], type=card["type"],
                       money=option["oil_balance"])
    return _pay_data(req, order, "油卡充值")


def _station(req):
    return next((s for s in req.state["phone_gas_stations"] if s["gas_id"] == req.form.get("gas_id")), None)


def gas_detail(req):
    station = _station(req)
    return ok(station) if station else err(404, "油站不存在")


def gas_pay(req):
    if bad := need_user(req):
        return bad
    station = _station(req)
    if not station:
        return err(404, "油站不存在")
    gun = next((g for g in station["gun_list"] if g["gun_id"] == req.form.get("gun_id")), None)
    if not gun:
        return err(400, "请选择油枪")
    try:
        money = float(req.form.get("money", ""))
    except ValueError:
        money = 0
    if money <= 0:
        return err(400, "请输入加油金额")
    litre = money / float(gun["now_price"])
    discount = round(litre * float(gun["deduction_price"]), 2)
    order = _new_order(req, "phone_gas_orders", gas_id=station["gas_id"], gas_name=station["gas_name"],
                       gun_id=gun["gun_id"], oil_name=gun["oil_name"], money=f"{money:.2f}", litre=f"{litre:.2f}",
                       discount=f"{discount:.2f}", pay_money=f"{money - discount:.2f}",
                       lng=req.form.get("lng", ""), lat=req.form.get("lat", ""))
    return ok({"open_type": "webview", "pay_url": req.url("gas/pay?order_no=" + order["order_no"])}, "下单成功")


ROUTES = {
    "api/phonepay/itemsindex": items_index,
    "api/phonepay/itemspay": items_pay,
    "api/phonepay/orderindex": order_index,
    "api/phonepay/orderpay": order_pay,
    "addons/callbackphone/Index/cdrlog": cdr_log,
    "api/oilcard/home": oilcard_home,
    "api/oilcard/oilcardlist": oilcard_list,
    "api/oilcard/add": oilcard_add,
    "api/oilcard/pay": oilcard_pay,
    "api/gas/gasdetail": gas_detail,
    "api/gas/gaspay": gas_pay,
}
