"""Stub backend: a small working stand-in for the app's server (which can't be had),
for tests and the start command.
Run: python3 server.py [--port 8866]"""
import argparse, copy, importlib.util, json, os, sys
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True
from common import dumps, err, lock  # noqa: E402

SEED = os.path.join(HERE, "seed.json")
ROUTES = {}
PAGES = {}  # GET path -> handler answering an HTML page (the pages the app's web view opens)
FILES = {}  # upload path -> bytes, kept out of state so /__state stays JSON
state = {}
port = 8866


def load_seed():
    with open(SEED, encoding="utf-8") as f:
        seed = json.load(f)
    with lock:
        state.clear()
        state.update(copy.deepcopy(seed))
        FILES.clear()


def load_routes():
    rdir = os.path.join(HERE, "routes")
    for name in sorted(os.listdir(rdir)):
        if name.endswith(".py") and not name.startswith("_"):
            spec = importlib.util.spec_from_file_location("routes_" + name[:-3], os.path.join(rdir, name))
            mod = importlib.util.module_from_spec(spec)
            spec.loader.exec_module(mod)
            ROUTES.update(mod.ROUTES)
            PAGES.update(getattr(mod, "PAGES", {}))


def parse_body(ctype, body):
    form, files = {}, {}
    if ctype.startswith("multipart/form-data"):
        msg = BytesParser(policy=HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            if not name:
                continue
            data = part.get_payload(decode=True) or b""
            fname = part.get_filename()
            if fname is not None:
                files[name] = (os.path.basename(fname), data)
            else:
                form[name] = data.decode(part.get_content_charset() or "utf-8", "replace")
    else:
        form = dict(parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True))
    return form, files


class Req:
    def __init__(self, path, form, files):
        self.path, self.form, self.files = path, form, files
        self.state, self.files_store, self.port = state, FILES, port
        tok = form.get("token", "")
        self.user = next((u for u in state.get("users", []) if tok and u.get("token") == tok), None)

    def url(self, path):
        return f"http://127.0.0.1:{self.port}/{path}"


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype="application/json; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = unquote(self.path.split("?")[0].lstrip("/"))
        if path == "__state":
            with lock:
                return self.send(200, dumps(state))
        if path.startswith("uploads/") and path in FILES:
            return self.send(200, FILES[path], "application/octet-stream")
        if path in PAGES:
            query = dict(parse_qsl(self.path.partition("?")[2]))
            with lock:
                return self.send(200, PAGES[path](Req(path, query, {})).encode(), "text/html; charset=utf-8")
        self.send(404, dumps(err(404, "接口不存在")))

    def do_POST(self):
        path = self.path.split("?")[0].lstrip("/")
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if path == "__reset":
            load_seed()
            return self.send(200, dumps({"errcode": 200, "errmsg": "已重置", "data": None}))
        if path == "__state":  # test-only: replaces top-level keys of the state
            with lock:
                state.update(json.loads(body))
            return self.send(200, dumps({"errcode": 200, "errmsg": "已更新", "data": None}))
        fn = ROUTES.get(path)
        if not fn:
            return self.send(200, dumps(err(404, "接口不存在")))
        try:
            form, files = parse_body(self.headers.get("Content-Type", ""), body)
        except Exception:
            return self.send(200, dumps(err(400, "请求格式错误")))
        with lock:
            try:
                res = fn(Req(path, form, files))
            except Exception as e:
                self.log_error("handler %s failed: %r", path, e)
                res = err(500, "服务器错误")
        self.send(200, dumps(res))

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


def main():
    global port
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8866)
    port = ap.parse_args().port
    load_seed()
    load_routes()
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write(f"stub backend on http://127.0.0.1:{port}/ ({len(ROUTES)} routes)\n")
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
