import copy

from common import err, need_user, ok

GOODS_ROWS = ("ct_tiktok_video", "ct_tbkpro_limit", "ct_tbkpro_line", "ct_tbk_items_1", "ct_tbk_items_2")
GOODS_KEYS = ("item_id", "item_type", "title", "end_price", "old_price", "couponmoney", "sales")


def bottom_tab(req):
    return ok(req.state["main_bottom_tab"])


def version(req):
    return ok(req.state["main_version"])


def layout_diy(req):
    """A DIY page from its seed; goods rows take each product's current data from the shop's items."""
    page = {**req.state["main_diy_pages"], **req.state["home_diy_pages"]}.get(req.form.get("id") or "1")
    if not page:
        return err(404, "页面不存在")
    items = {i["item_id"]: i for i in req.state.get("tbk_items", [])}
    layout = copy.deepcopy(page["layout"])
    for row in layout:
        for c in row["type_arg"].get("control", []) if row["type"] in GOODS_ROWS else []:
            item = items.get((c.get("func_arg") or {}).get("item_id"))
            if item:
                c["type_arg"].update({k: str(item[k]) for k in GOODS_KEYS})
    return ok({"layout": layout}, "成功" if layout else "页面暂无内容")


def collection_list(req):
    """The user's collected goods (the shop's api/tbk/collection adds and removes them), newest first."""
    if bad := need_user(req):
        return bad
    items = {i["item_id"]: i for i in req.state["tbk_items"]}
    mine = [items[x] for x in reversed(req.state["tbk_collections"].get(str(req.user["id"]), [])) if x in items]
    return ok([{"item_id": i["item_id"], "title": i["title"], "coupon_price": i["couponmoney"],
                "pic": req.url(f"static/tbk/{i['item_id']}.jpg")} for i in mine])


ROUTES = {
    "api/app/bottomTab": bottom_tab,
    "api/app/version": version,
    "api/app/layoutdiy": layout_diy,
    "api/tbk/collectionlist": collection_list,
}
