from common import err, km, need_user, ok, page

SHOP_SORTS = {"compre": "compre", "pop": "popularity", "recom": "recom", "distance": "_distance"}


def _shop(req, shop_id):
    return next((s for s in req.state["aroundshop_shops"] if s["id"] == shop_id), None)


def _meters(req, shop):
    d = km(req, shop["lng"], shop["lat"])
    return None if d is None else round(d * 1000)


def _distance_text(m):
    return "" if m is None else f"{m}m" if m < 1000 else f"{m / 1000:.1f}km"


def _collected(req, shop_id):
    return bool(req.user) and {"user_id": req.user["id"], "shop_id": shop_id} in req.state["aroundshop_collects"]


def _cart(req, shop_id):
    carts = req.state["aroundshop_carts"]
    cart = next((c for c in carts if c["user_id"] == req.user["id"] and c["shop_id"] == shop_id), None)
    if cart is None:
        cart = {"user_id": req.user["id"], "shop_id": shop_id, "items": {}}
        carts.append(cart)
    return cart


def _parse_cart(req, cart_data):
    """'item_id^n|…' -> [(item, n)], or an error answer."""
    items, chosen = {i["item_id"]: i for i in req.state["aroundshop_items"]}, []
    for part in filter(None, cart_data.split("|")):
        item_id, _, n = part.partition("^")
        if item_id not in items or not n.lstrip("-").isdigit():
            return err(400, "购物车数据错误")
        if int(n) < 0:
            return err(400, "数量不能小于0")
        if int(n) > int(items[item_id]["stock"]):
            return err(400, items[item_id]["title"] + "库存不足")
        chosen.append((items[item_id], int(n)))
    return chosen


def shoplist(req):
    f = req.form
    sort, desc = f.get("sort") or "compre", f.get("sort_type", "desc") != "asc"
    if sort not in SHOP_SORTS:
        return err(400, "排序方式错误")
    shops = [dict(s, _distance=_meters(req, s)) for s in req.state["aroundshop_shops"]
             if (not f.get("cid") or s["cid"] == f["cid"]) and f.get("q", "") in s["name"] + s["address"]]
    key = SHOP_SORTS[sort]
    shops.sort(key=lambda s: (s[key] is None, (-1 if desc else 1) * (s[key] or 0)))
    return ok([{"id": s["id"], "name": s["name"], "ico": s["ico"], "address": s["address"],
                "distance": _distance_text(s["_distance"]), "popularity": str(s["popularity"])} for s in page(shops, req)])


def shop(req):
    s = _shop(req, req.form.get("shop_id", ""))
    if not s:
        return err(404, "商家不存在")
    cart = _cart(req, s["id"])["items"] if req.user else {}
    classes = {}
    for i in req.state["aroundshop_items"]:
        if i["shop_id"] == s["id"]:
            item = {k: i[k] for k in ("item_id", "title", "img", "price", "ded_price")}
            classes.setdefault(i["class"], []).append(dict(item, number=cart.get(i["item_id"], 0)))
    data = {k: s[k] for k in ("background", "ico", "name", "address", "tel", "business_time", "evals")}
    data.update(is_collect="1" if _collected(req, s["id"]) else "0", popularity=str(s["popularity"]),
                distance=_distance_text(_meters(req, s)), item_num=str(sum(map(len, classes.values()))),
                eval_num=str(len(s["evals"])), item_class=[{"name": n, "items": v} for n, v in classes.items()])
    return ok(data)


def itemdes(req):
    i = next((i for i in req.state["aroundshop_items"] if i["item_id"] == req.form.get("item_id")), None)
    if not i:
        return err(404, "商品不存在")
    return ok(dict(i, is_collect="1" if _collected(req, i["shop_id"]) else "0"))


def shopcollect(req):
    if bad := need_user(req):
        return bad
    if not _shop(req, req.form.get("shop_id", "")):
        return err(404, "商家不存在")
    mark, collects = {"user_id": req.user["id"], "shop_id": req.form["shop_id"]}, req.state["aroundshop_collects"]
    if mark in collects:
        collects.remove(mark)
        return ok({"is_collect": "0"}, "已取消收藏")
    collects.append(mark)
    return ok({"is_collect": "1"}, "收藏成功")


def upshopcart(req):
    if bad := need_user(req):
        return bad
    s = _shop(req, req.form.get("shop_id", ""))
    if not s:
        return err(404, "商家不存在")
    chosen = _parse_cart(req, req.form.get("cart_data", ""))
    if isinstance(chosen, dict):
        return chosen
    if any(i["shop_id"] != s["id"] for i, _ in chosen):
        return err(400, "购物车数据错误")
    _cart(req, s["id"])["items"] = {i["item_id"]: n for i, n in chosen if n > 0}
    return ok({"cart_data": req.form.get("cart_data", "")}, "购物车已更新")


def shoporder(req):
    if bad := need_user(req):
        return bad
    chosen = _parse_cart(req, req.form.get("cart_data", ""))
    if isinstance(chosen, dict):
        return chosen
    chosen = [(i, n) for i, n in chosen if n > 0]
    if not chosen:
        return err(400, "请选择商品")
    shop_ids = {i["shop_id"] for i, _ in chosen}
    if len(shop_ids) != 1:
        return err(400, "请选择同一商家的商品")
    orders = req.state["aroundshop_orders"]
    order = {"id": len(orders) + 1, "user_id": req.user["id"], "shop_id": shop_ids.pop(), "status": "待付款",
             "items": [{"item_id": i["item_id"], "title": i["title"], "price": i["price"], "number": n} for i, n in chosen],
             "money": f"{sum(float(i['price']) * n for i, n in chosen):.2f}",
             "ded_price": f"{sum(float(i['ded_price']) * n for i, n in chosen):.2f}"}
    for i, n in chosen:
        i["stock"], i["sales"] = str(int(i["stock"]) - n), str(int(i["sales"]) + n)
    orders.append(order)
    _cart(req, order["shop_id"])["items"] = {}
    return ok({"order_id": order["id"], "money": order["money"]}, "下单成功")


RV_SORTS = {"1": ("sales", True), "2": ("sales", False), "3": ("score", True), "4": ("score", False)}
RV_TYPES = {"5": lambda p, s: p == 0 < s, "6": lambda p, s: p > 0 and s > 0, "7": lambda p, s: s == 0 < p}


def _rv_item(req, item_id):
    return next((i for i in req.state["ralvevio_items"] if i["id"] == item_id), None)


def _rv_row(i):
    return {k: i[k] for k in ("id", "title", "img", "price", "score")}


def rv_items(req):
    f, sort = req.form, req.form.get("sort") or "0"
    if sort not in RV_SORTS and sort not in RV_TYPES and sort != "0":
        return err(400, "排序方式错误")
    items = [i for i in req.state["ralvevio_items"] if (not f.get("class_id") or i["class_id"] == f["class_id"])
             and f.get("q", "") in i["title"]
             and RV_TYPES.get(sort, lambda p, s: True)(float(i["price"]), float(i["score"]))]
    if sort in RV_SORTS:
        key, desc = RV_SORTS[sort]
        items.sort(key=lambda i: float(i[key]), reverse=desc)
    return ok({"items": [_rv_row(i) for i in page(items, req)]})


def _rv_collects(req):
    return req.state["ralvevio_collections"].setdefault(str(req.user["id"]), [])


def rv_detail(req):
    i = _rv_item(req, req.form.get("item_id", ""))
    if not i:
        return err(404, "商品不存在")
    return ok(dict(i, collection=1 if req.user and i["id"] in _rv_collects(req) else 0))


def rv_collection(req):
    if bad := need_user(req):
        return bad
    if not _rv_item(req, req.form.get("item_id", "")):
        return err(404, "商品不存在")
    mine = _rv_collects(req)
    if req.form["item_id"] in mine:
        mine.remove(req.form["item_id"])
        return ok({"collection": 0}, "取消收藏成功")
    mine.insert(0, req.form["item_id"])
    return ok({"collection": 1}, "收藏成功")


def rv_collectionlist(req):
    if bad := need_user(req):
        return bad
    return ok({"items": [_rv_row(_rv_item(req, i)) for i in page(_rv_collects(req), req)]})


def rv_order(req):
    if bad := need_user(req):
        return bad
    i = _rv_item(req, req.form.get("item_id", ""))
    if not i:
        return err(404, "商品不存在")
    scores, uid = req.state["ralvevio_scores"], str(req.user["id"])
    if scores.get(uid, 0) < int(i["score"]):
        return err(400, "积分不足")
    scores[uid] = scores.get(uid, 0) - int(i["score"])
    i["sales"] = str(int(i["sales"]) + 1)
    orders = req.state["ralvevio_orders"]
    orders.append({"id": len(orders) + 1, "user_id": req.user["id"], "item_id": i["id"], "title": i["title"],
                   "price": i["price"], "score": i["score"], "status": "待付款" if float(i["price"]) > 0 else "待发货"})
    return ok({"order_id": len(orders)}, "兑换成功")


ROUTES = {
    "api/aroundshop/shoplist": shoplist,
    "api/aroundshop/shop": shop,
    "api/aroundshop/itemdes": itemdes,
    "api/aroundshop/shopcollect": shopcollect,
    "api/aroundshop/upshopcart": upshopcart,
    "api/aroundshop/order": shoporder,
    "api/ralvevio/items": rv_items,
    "api/ralvevio/detail": rv_detail,
    "api/ralvevio/collection": rv_collection,
    "api/ralvevio/collectionlist": rv_collectionlist,
    "api/ralvevio/order": rv_order,
}
