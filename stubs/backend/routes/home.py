import html
import json

from common import err, km, need_user, ok, page, pay_answer


def _near_first(req, rows, lng, lat):
    """Rows with their distance text, nearest first (seed order without a position)."""
    found = [(km(req, r[lng], r[lat]), r) for r in rows]
    found.sort(key=lambda f: f[0] if f[0] is not None else 0)
    return [{**r, "distance": "" if d is None else f"{d:.2f}"} for d, r in found]


def kuaidian_banner(req):
    return ok(req.state["home_kuaidian_banner"])


def kuaidian_index(req):
    return ok(page(_near_first(req, req.state["home_kuaidian_stations"], "stationLng", "stationLat"), req))


def kuaidian_info(req):
    """Starts a charging session at the station: its serial number and the station's charging page."""
    if bad := need_user(req):
        return bad
    station = next((s for s in req.state["home_kuaidian_stations"] if s["stationId"] == req.form.get("stationId")), None)
    if not station:
        return err(404, "充电站不存在")
    sessions = req.state["home_kuaidian_sessions"]
    seq = f"KD{len(sessions) + 1:06d}"
    sessions.append({"seq": seq, "stationId": station["stationId"], "user_id": req.user["id"],
                     "lng": req.form.get("lng", ""), "lat": req.form.get("lat", "")})
    return ok({"url": req.url("kuaidian/charge?seq=" + seq), "seq": seq})


def gas_banner(req):
    return ok(req.state["home_gas_banner"])


def _grades(req):
    return {g["oil_no"]: g["oil_name"] for t in req.state["home_gas_oil"]["oil_on_list"] for g in t["oil_list"]}


def gas_oil(req):
    oil = req.state["home_gas_oil"]
    return ok({**oil, "def_oil_name": _grades(req)[oil["def_oil_no"]]})


def gas_list(req):
    """Stations selling the grade, with that grade's lowest price; sort dis (nearest) or price (cheapest), paged."""
    oil_no, sort = req.form.get("oil_no", ""), req.form.get("sort", "dis")
    if oil_no not in _grades(req):
        return err(400, "请选择油号")
    if sort not in ("dis", "price"):
        return err(400, "排序方式错误")
    rows = []
    for s in req.state["phone_gas_stations"]:
        guns = [g for g in s["gun_list"] if g["oil_no"] == oil_no]
        if guns:
            gun = min(guns, key=lambda g: float(g["now_price"]))
            rows.append({**s, "now_price": gun["now_price"], "old_price": gun["old_price"]})
    rows = _near_first(req, rows, "gas_address_longitude", "gas_address_latitude")
    if sort == "price":
        rows.sort(key=lambda r: float(r["now_price"]))
    return ok(page(rows, req))


def _html(title, body):
    return (f"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>{html.escape(title)}</title></head>"
            f"<body><h3>{html.escape(title)}</h3>{body}</body></html>")


def app_page(name):
    def show(req):
        p = req.state["home_pages"][name]
        return _html(p["title"], "".join(f"<p>{html.escape(line)}</p>" for line in p["lines"]))
    return show


def gas_pay_page(req):
    """The fuel order's pay page: the amounts and a button per pay way, which hands the order to the app's nts.pay."""
    order = next((o for o in req.state["phone_gas_orders"] if o["order_no"] == req.form.get("order_no")), None)
    if not order:
        return _html("订单不存在", "")
    rows = "".join(f"<p>{k}：{html.escape(str(order[f]))}</p>" for k, f in
                   (("油站", "gas_name"), ("油号", "oil_name"), ("金额", "money"), ("优惠", "discount"), ("实付", "pay_money")))
    for way, label in (("wechat", "微信支付"), ("alipay", "支付宝支付")):
        pay = json.dumps(pay_answer(req, way, order["order_no"], order["pay_money"], "加油", 0)["data"], ensure_ascii=False)
        rows += f"<button onclick='nts.pay(JSON.stringify({html.escape(pay, quote=True)}))'>{label}</button>"
    return _html("加油支付", rows)


def charge_page(req):
    session = next((s for s in req.state["home_kuaidian_sessions"] if s["seq"] == req.form.get("seq")), None)
    if not session:
        return _html("充电单不存在", "")
    station = next(s for s in req.state["home_kuaidian_stations"] if s["stationId"] == session["stationId"])
    return _html("充电", f"<p>{html.escape(station['stationName'])}</p><p>充电单号：{session['seq']}</p>")


ROUTES = {
    "api/kuaidian/banner": kuaidian_banner,
    "api/kuaidian/index": kuaidian_index,
    "api/kuaidian/info": kuaidian_info,
    "api/gas/banner": gas_banner,
    "api/gas/gasoil": gas_oil,
    "api/gas/gaslist": gas_list,
}

PAGES = {
    **{"appview/" + n: app_page(n) for n in ("useragreement", "privacyagreement", "aboutme", "help", "privilegehelp")},
    "gas/pay": gas_pay_page,
    "kuaidian/charge": charge_page,
}
