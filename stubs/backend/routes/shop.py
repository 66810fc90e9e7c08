from common import err, need_user, ok, page

TYPES = ("", "0", "1", "2", "3", "4", "9")


def _item(req):
    return next((i for i in req.state["tbk_items"] if i["item_id"] == req.form.get("item_id", "")), None)


def _cls(req, cid):
    return next((c for c in req.state["tbk_classes"] if c["cid"] == cid), None)


def _liked(req, item_id):
    return req.user is not None and item_id in req.state["tbk_collections"].get(str(req.user["id"]), [])


def _row(req, i):
    keys = ("item_id", "item_type", "title", "end_price", "old_price", "couponmoney")
    return {**{k: i[k] for k in keys}, "sales": str(i["sales"]), "pic": req.url(f"static/tbk/{i['item_id']}.jpg")}


def items(req):
    f = req.form
    t, field, direction, cid = f.get("item_type", ""), f.get("sort_field", ""), f.get("sort_direction", ""), f.get("cid", "")
    if t not in TYPES:
        return err(400, "平台类型错误")
    if field not in ("", "sales", "price") or direction not in ("", "asc", "desc"):
        return err(400, "排序方式错误")
    if cid and not _cls(req, cid):
        return err(404, "分类不存在")
    words, tag = f.get("q", "").lower().split(), f.get("tag", "")
    found = [i for i in req.state["tbk_items"]
             if (not cid or cid in (i["cid"], _cls(req, i["cid"])["parent"]))
             and (t in ("", i["item_type"]) or (t == "9" and i["item_type"] in ("0", "1")))
             and all(w in i["title"].lower() for w in words) and (not tag or tag in i.get("tags", []))]
    if field:
        found.sort(key=lambda i: i["sales"] if field == "sales" else float(i["end_price"]), reverse=direction == "desc")
    return ok([_row(req, i) for i in page(found, req)])


def classlist(req):
    cid = req.form.get("cid", "")
    if req.form.get("item_type", "") not in TYPES:
        return err(400, "平台类型错误")
    if cid and not _cls(req, cid):
        return err(404, "分类不存在")
    return ok([{"cid": c["cid"], "name": c["name"]} for c in req.state["tbk_classes"] if c["parent"] == cid])


def detail(req):
    i = _item(req)
    if not i:
        return err(404, "商品不存在")
    shop, iid = req.state["tbk_shops"][i["shop"]], i["item_id"]
    same = [o for o in req.state["tbk_items"] if o is not i and o["cid"] == i["cid"]]
    return ok({**_row(req, i), "images": [{"img": req.url(f"static/tbk/{iid}_{n}.jpg")} for n in (1, 2, 3)],
               "content": f"<p>{i['title']}</p><p><a href=\"{shop['shop_url']}\">{shop['shop_title']}</a></p>",
               "collection": "1" if _liked(req, iid) else "0",
               "confirm_opt": "1" if i.get("confirm") else "0", "confirm_string": i.get("confirm", ""),
               "shop": {**shop, "shop_logo": req.url(f"static/shop/{i['shop']}.png")},
               "recommend": [_row(req, o) for o in same[:4]]})


def collection(req):
    if bad := need_user(req):
        return bad
    i = _item(req)
    if not i:
        return err(404, "商品不存在")
    mine = req.state["tbk_collections"].setdefault(str(req.user["id"]), [])
    if i["item_id"] in mine:
        mine.remove(i["item_id"])
        return ok({"collection": "0"}, "已取消收藏")
    mine.append(i["item_id"])
    return ok({"collection": "1"}, "收藏成功")


def exchange(req):
    if bad := need_user(req):
        return bad
    i = _item(req)
    if not i:
        return err(404, "商品不存在")
    coupons, uid = req.state["tbk_coupons"], str(req.user["id"])
    if coupons.get(uid, 0) < 1:
        return err(400, "兑换券不足")
    coupons[uid] -= 1
    url = req.state["tbk_platforms"][i["item_type"]] + i["item_id"]
    req.state["tbk_exchanges"].append({"user_id": req.user["id"], "item_id": i["item_id"], "tkl": req.form.get("tkl", "")})
    return ok({"item_type": i["item_type"], "coupon_url": url}, "兑换成功")


def hotq(req):
    t = req.form.get("item_type", "")
    if t not in TYPES[1:]:
        return err(400, "平台类型错误")
    return ok([{"q": q} for q in req.state["tbk_hotq"].get(t, [])])


def doujuan_info(req):
    videos, iid = req.state["tbk_videos"], req.form.get("item_id", "")
    ids = [v["item_id"] for v in videos]
    if iid and iid not in ids:
        return err(404, "视频不存在")
    n = ids.index(iid) + 1 if iid else 0
    if n >= len(videos):
        return err(404, "没有更多视频了")
    v = videos[n]
    i = next(i for i in req.state["tbk_items"] if i["item_id"] == v["item_id"])
    shop = req.state["tbk_shops"][i["shop"]]
    info = {**_row(req, i), "shop_log": req.url(f"static/shop/{i['shop']}.png"), "is_like": "1" if _liked(req, i["item_id"]) else "0",
            "douhuo": {"dy_video_url": req.url(f"static/video/{i['item_id']}.mp4"), "first_frame": _row(req, i)["pic"],
                       "guide_article": v["article"], "sellernick": shop["shop_title"], "couponmoney": i["couponmoney"]}}
    return ok({"nextid": v["item_id"] if n + 1 < len(videos) else None, "info": info})


ROUTES = {
    "api/tbk/items": items,
    "api/tbk/classlist": classlist,
    "api/tbk/detail": detail,
    "api/tbk/collection": collection,
    "api/tbk/exchange": exchange,
    "api/tbk/hotq": hotq,
    "api/doujuan/info": doujuan_info,
}
