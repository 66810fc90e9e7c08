from datetime import date

from common import err, need_user, ok


def bottom_tab(req):
    return ok(req.state["main_bottom_tab"])


def version(req):
    return ok(req.state["main_version"])


def signin(req):
    if bad := need_user(req):
        return bad
    days = req.state["main_signins"].setdefault(str(req.user["id"]), [])
    today = date.today().isoformat()
    if today in days:
        return err(400, "今日已签到")
    days.append(today)
    return ok({"days": len(days)}, "签到成功")


def layout_diy(req):
    page = req.state["main_diy_pages"].get(req.form.get("id") or "1")
    return ok(page) if page else err(404, "页面不存在")


ROUTES = {
    "api/app/bottomTab": bottom_tab,
    "api/app/version": version,
    "api/user/signin": signin,
    "api/app/layoutdiy": layout_diy,
}
