#!/usr/bin/env python3
"""Stand-in for the app's PHP backend (atdb.php and the image upload scripts), for local runs and tests; not the real server.

Every answer is computed from seed.json (loaded at start, kept in memory, changed by the write cases)
and from what was sent. Python standard library only.

    python3 stubs/server/autotrade_stub.py [--host 127.0.0.1] [--port 8080] [--data DIR]

--port 0 picks a free port; --data is where uploads are stored (default: a new temp dir). On start one
line "listening on http://HOST:PORT/WebServices/" goes to stdout; each request is logged to stderr.
"""
import argparse
import datetime
import json
import mimetypes
import os
import re
import sys
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PREFIX = "/WebServices/"
UPLOAD_DIRS = {"upload.php": "Checkups", "upload_usr.php": "Users"}
USED_ORDERS = {  # the only var1 values case 4 accepts: (sort field, descending)
    "ORDER BY PRICE ASC": ("price", False),
    "ORDER BY PRICE DESC": ("price", True),
    "ORDER BY YEAR DESC": ("year", True),
}
CAR_KEYS = ["id", "modelid", "categoryid", "name", "price", "year", "used", "kmmeter", "sold", "cc",
            "paintStatus", "images"]
RATING_KEYS = ["id", "brand", "model", "cc", "manYear", "gearBox", "doors", "kmMeter", "other", "images",
               "userId", "status", "ratingContent", "time"]
USER_KEYS = ["id", "name", "username", "phone", "fbid", "dob", "email", "userType"]
TABLES = ["brands", "models", "categories", "cars", "specs", "banks", "users", "ratings"]


class BadRequest(Exception):
    pass


def pick(row, keys):
    return {k: row.get(k, "") for k in keys}


def next_id(rows):
    return str(max((int(r["id"]) for r in rows), default=0) + 1)


def split_names(text):
    return [n.strip() for n in text.split(",") if n.strip()]


def safe_name(name):
    return bool(name) and "/" not in name and "\\" not in name and ".." not in name


class Store:
    """The seed tables in memory; one lock guards every read and write."""

    def __init__(self, seed_path):
        with open(seed_path, encoding="utf-8") as f:
            seed = json.load(f)
        for table in TABLES:
            setattr(self, table, seed[table])
        self.lock = threading.Lock()

    def user_by(self, key, value):
        if value == "":  # empty usernames / fbids (Facebook sign-ups, plain accounts) never match
            return None
        return next((u for u in self.users if u[key] == value), None)

    def brand_of_car(self, car):
        model = next((m for m in self.models if m["id"] == car["modelid"]), None)
        return model["brandid"] if model else None

    def car_json(self, car, base):
        urls = [base + "Images/Cars/" + n for n in split_names(car.get("images", ""))]
        return dict(pick(car, CAR_KEYS), images=",".join(urls))

    def rating_json(self, rating, base):
        urls = [base + "Images/Checkups/" + n for n in split_names(rating.get("images", ""))]
        return dict(pick(rating, RATING_KEYS), images=",".join(urls))

    def answer(self, case, v, base):
        """Returns a list of objects (sent as JSON) or a str (sent as plain text)."""
        if case == "1":  # login: username, md5
            u = self.user_by("username", v[0])
            if u and v[1] and u["password"] == v[1]:
                return [{"count(*)": "1", **pick(u, ["id", "username", "name", "fbid"])}]
            return [{"count(*)": "0", "id": "", "username": "", "name": "", "fbid": ""}]
        if case == "2":  # brands with car counts
            out = []
            for b in self.brands:
                cars = [c for c in self.cars if self.brand_of_car(c) == b["id"]]
                out.append(dict(pick(b, ["id", "name", "logo"]),
                                newCarCount=str(sum(c["used"] == "0" for c in cars)),
                                usedCarCount=str(sum(c["used"] == "1" for c in cars))))
            return out
        if case in ("3", "30"):  # models of a brand
            return [pick(m, ["id", "name", "images", "brandid", "pricerange"])
                    for m in self.models if m["brandid"] == v[0]]
        if case == "4":  # used cars of a brand, in the asked order
            if v[1] not in USED_ORDERS:
                raise BadRequest("unknown order: %r" % v[1])
            field, desc = USED_ORDERS[v[1]]
            cars = [c for c in self.cars if c["used"] == "1" and self.brand_of_car(c) == v[0]]
            cars.sort(key=lambda c: (float(c[field] or 0), int(c["id"])), reverse=desc)
            return [self.car_json(c, base) for c in cars]
        if case == "6":
            return [pick(b, ["id", "name", "logo", "maxmonth", "minmonth", "rate", "infoUrl"]) for b in self.banks]
        if case == "7":
            return [pick(s, ["name", "speccontent"]) for s in self.specs if s["carid"] == v[0]]
        if case == "9":
            return [{"count(*)": str(sum(1 for u in self.users if v[0] and u["username"] == v[0]))}]
        if case == "10":
            u = self.user_by("username", v[0])
            return [{"id": u["id"]}] if u else []
        if case == "11":  # Facebook user
            u = self.user_by("fbid", v[0])
            if u:
                return [{"count(*)": "1", **pick(u, ["id", "name", "username", "fbid"])}]
            return [{"count(*)": "0", "id": "", "name": "", "username": "", "fbid": ""}]
        if case == "12":
            return [pick(c, ["id", "name", "modelid", "price"]) for c in self.categories if c["modelid"] == v[0]]
        if case == "13":  # new cars of a category
            return [self.car_json(c, base) for c in self.cars if c["categoryid"] == v[0] and c["used"] == "0"]
        if case == "15":
            u = self.user_by("id", v[0])
            return [pick(u, USER_KEYS)] if u else []
        if case in ("16", "19"):  # one user's ratings / all ratings
            return [self.rating_json(r, base) for r in self.ratings if case == "19" or r["userId"] == v[0]]
        if case == "17":  # edit user: name, username, md5, phone, dob, email, image URL, id
            u = self.user_by("id", v[7])
            if not u:
                return "not found"
            other = self.user_by("username", v[1])
            if other and other is not u:
                return "exists"
            u.update(name=v[0], username=v[1], phone=v[3], dob=v[4], email=v[5], image=v[6])
            if v[2]:
                u["password"] = v[2]
            return "successfully"
        if case == "18":  # review: text, rating id
            r = next((r for r in self.ratings if r["id"] == v[1]), None)
            if not r:
                return "not found"
            r.update(ratingContent=v[0], status="1")
            return "successfully"
        if case == "100":  # register: name, md5, username, image URL, email, dob, fbid, phone
            if self.user_by("username", v[2]) or self.user_by("fbid", v[6]):
                return "exists"
            self.users.append({"id": next_id(self.users), "name": v[0], "password": v[1], "username": v[2],
                               "image": v[3], "email": v[4], "dob": v[5], "fbid": v[6], "phone": v[7],
                               "userType": "0"})
            return "successfully"
        if case == "106":  # checkup: brand .. more info, image names, user id, status
            now = datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")
            row = dict(zip(RATING_KEYS[1:9], v[:8]), id=next_id(self.ratings),
                       images=",".join(split_names(v[8])), userId=v[9], status=v[10] or "0",
                       ratingContent="", time=now)
            self.ratings.append(row)
            return "successfully"
        raise BadRequest("unknown case: %r" % case)


def parse_multipart(body, content_type):
    """Yields (field name, part filename or None, bytes) for each part of a multipart/form-data body."""
    m = re.search(r'boundary="?([^";]+)"?', content_type or "")
    if not m or not content_type.startswith("multipart/form-data"):
        raise BadRequest("expected multipart/form-data")
    delimiter = b"--" + m.group(1).encode("latin-1")
    for chunk in body.split(delimiter)[1:]:
        if chunk.startswith(b"--"):  # closing delimiter
            break
        head, sep, data = chunk.partition(b"\r\n\r\n")
        if not sep:
            continue
        if data.endswith(b"\r\n"):
            data = data[:-2]
        head = head.decode("utf-8", "replace")
        name = re.search(r'\bname="([^"]*)"', head)
        filename = re.search(r'\bfilename="([^"]*)"', head)
        yield (name.group(1) if name else ""), (filename.group(1) if filename else None), data


class Handler(BaseHTTPRequestHandler):
    server_version = "AutotradeStub/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: %s\n" % (fmt % args))

    def send(self, status, body, ctype="text/plain; charset=utf-8"):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def route(self):
        url = urlsplit(self.path)
        path = url.path[len(PREFIX):] if url.path.startswith(PREFIX) else None
        try:
            if path == "atdb.php":
                self.read_body()  # the app sends everything in the query string
                self.atdb(parse_qs(url.query, keep_blank_values=True))
            elif path and path.startswith("Images/") and path[7:] in UPLOAD_DIRS and self.command == "POST":
                self.upload(UPLOAD_DIRS[path[7:]])
            elif path and path.startswith("Images/") and self.command == "GET":
                self.serve_image(path[7:])
            else:
                self.send(404, "not found\n")
        except BadRequest as e:
            self.send(400, "bad request: %s\n" % e)

    def atdb(self, query):
        # Like PHP's $_GET, a repeated parameter keeps its last value; a missing one is "".
        case = query.get("case", [""])[-1]
        v = [query.get("var%d" % i, [""])[-1] for i in range(11)]
        base = "http://%s%s" % (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2], PREFIX)
        store = self.server.store
        with store.lock:
            result = store.answer(case, v, base)
        if isinstance(result, str):
            self.send(200, result)
        else:
            text = json.dumps([[]] + result, separators=(",", ":"), ensure_ascii=False)
            self.send(200, text, "application/json; charset=utf-8")

    def upload(self, sub):
        files, names = [], []
        for field, _, data in parse_multipart(self.read_body(), self.headers.get("Content-Type")):
            if field == "file":
                files.append(data)
            elif field == "filename":
                names.append(data.decode("utf-8").strip())
        if not files or len(files) != len(names):
            raise BadRequest("need as many 'filename' parts as 'file' parts (got %d and %d)" % (len(files), len(names)))
        bad = [n for n in names if not safe_name(n)]
        if bad:
            raise BadRequest("bad file name %r" % bad[0])
        folder = os.path.join(self.server.data_dir, sub)
        os.makedirs(folder, exist_ok=True)
        for data, name in zip(files, names):
            with open(os.path.join(folder, name), "wb") as f:
                f.write(data)
        self.send(200, "".join("uploaded %s\n" % n for n in names))

    def serve_image(self, rest):
        sub, _, name = rest.partition("/")
        file_path = os.path.join(self.server.data_dir, sub, name)
        if not (safe_name(sub) and safe_name(name) and os.path.isfile(file_path)):
            return self.send(404, "not found\n")
        with open(file_path, "rb") as f:
            data = f.read()
        self.send(200, data, mimetypes.guess_type(name)[0] or "application/octet-stream")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", help="where uploads are stored (default: a new temp dir)")
    args = parser.parse_args()

    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.store = Store(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"))
    server.data_dir = args.data or tempfile.mkdtemp(prefix="autotrade_stub_")
    for sub in UPLOAD_DIRS.values():
        os.makedirs(os.path.join(server.data_dir, sub), exist_ok=True)
    print("listening on http://%s:%d%s" % (args.host, server.server_address[1], PREFIX), flush=True)
    sys.stderr.write("stub: uploads go to %s\n" % server.data_dir)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
