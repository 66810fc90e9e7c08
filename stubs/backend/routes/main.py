from common import err, ok


def bottom_tab(req):
    return ok(req.state["main_bottom_tab"])


def version(req):
    return ok(req.state["main_version"])


def layout_diy(req):
    page = req.state["main_diy_pages"].get(req.form.get("id") or "1")
    return ok(page) if page else err(404, "页面不存在")


ROUTES = {
    "api/app/bottomTab": bottom_tab,
    "api/app/version": version,
    "api/app/layoutdiy": layout_diy,
}
