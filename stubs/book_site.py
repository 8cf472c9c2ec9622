# Stand-in for the book site that the app searches: a few books served as plain HTML on
# 127.0.0.1:8088, where the app's site_url points. Alone: python3 stubs/book_site.py
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote_plus, urlsplit

# title, author, date, then each chapter's title and text
BOOKS = [
    ["River Town", "Ann Lee", "2019-03-01", "Spring", "The water rose.", "Summer", "Boats came."],
    ["Glass Road", "Ann Lee", "2020-07-15"],
    ["Night Garden", "Ann Lee", "2021-11-30"],
    ["Salt and Iron", "Tom Hart", "2018-01-09", "Forge", "Sparks flew."],
]
PAGE_SIZE = 2


def search(query):
    key = query["q"][0]
    page = int(query.get("p", ["1"])[0])
    found = [i for i, book in enumerate(BOOKS) if key.lower() in (book[0] + "\n" + book[1]).lower()]
    html = "".join('<p class="book"><a href="/book/%d">%s</a> <i>%s</i> <b>%s</b>' % (i, *BOOKS[i][:3])
                   for i in found[(page - 1) * PAGE_SIZE:page * PAGE_SIZE])
    for p in range(page + 1, (len(found) - 1) // PAGE_SIZE + 2):
        html += '<p><a class="page" href="/search?q=%s&amp;p=%d">%d</a>' % (quote_plus(key), p, p)
    return html


class Site(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.split("/")[1:]
        kind = "text/html"
        try:
            book = BOOKS[int(path[1])] if len(path) > 1 else None
            if path[0] == "search":
                body = search(parse_qs(url.query, keep_blank_values=True))
            elif path[0] == "download":
                body, kind = "\n".join(book), "text/plain"
            elif path[0] == "book" and len(path) == 2:
                body = "<h1>%s</h1>" % book[0] + "".join(
                    '<p><a class="chapter" href="/book/%s/%d">%s</a>' % (path[1], c, book[2 * c + 1])
                    for c in range(1, (len(book) - 1) // 2)) + '<p><a href="/download/%s">Download</a>' % path[1]
            elif path[0] == "book":
                c = int(path[2])
                body = "<h1>%s</h1><p>%s" % (book[2 * c + 1], book[2 * c + 2])
                if 2 * c + 3 < len(book):
                    body += '<p><a href="%d">Next</a>' % (c + 1)
            else:
                raise KeyError(path[0])
        except (KeyError, IndexError, ValueError):
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        if kind == "text/plain":
            self.send_header("Content-Disposition", "attachment; filename=book.txt")
        self.end_headers()
        self.wfile.write(body.encode())


ThreadingHTTPServer(("127.0.0.1", 8088), Site).serve_forever()
