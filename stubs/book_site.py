# Stand-in for the book site that the app searches: a few books served as plain HTML on
# 127.0.0.1:8088, where the app's site_url points. Alone: python3 stubs/book_site.py
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote_plus, urlsplit

# title, author, date, then each chapter's title and text
BOOKS = [
    ["River Town", "Ann Lee", "2019-03-01", "Spring", "The water rose.", "Summer", "Boats came."],
    ["Glass Road", "Ann Lee", "2020-07-15"],
    ["Night Garden", "Ann Lee", "2021-11-30"],
]


def page(path, query):
    if path[0] == "search":  # two results a page, links to the pages after
        key, at = query["q"][0], int(query.get("p", [1])[0])
        found = [i for i, b in enumerate(BOOKS) if key.lower() in (b[0] + "\n" + b[1]).lower()]
        html = "".join('<p class="book"><a href="/book/%d">%s</a> <i>%s</i> <b>%s</b>' % (i, *BOOKS[i][:3])
                       for i in found[at * 2 - 2:at * 2])
        return html + "".join('<p><a class="page" href="/search?q=%s&amp;p=%d">%d</a>' % (quote_plus(key), p, p)
                              for p in range(at + 1, (len(found) + 3) // 2))
    book = BOOKS[int(path[1])]
    if path[0] == "download":
        return "\n".join(book)
    if path[0] == "book" and path[2:]:
        c = int(path[2]) * 2 + 1
        return '<h1>%s</h1><p>%s<p><a href="/download/%s">Download</a>' % (book[c], book[c + 1], path[1])
    if path[0] == "book":
        return "".join('<p><a class="chapter" href="/book/%s/%d">%s</a>' % (path[1], c, book[c * 2 + 1])
                       for c in range(1, len(book) // 2))
    raise KeyError(path[0])


class Site(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.split("/")[1:]
        try:
            body = page(path, parse_qs(url.query, keep_blank_values=True))
        except (KeyError, IndexError, ValueError):
            return self.send_error(404)
        self.send_response(200)
        if path[0] == "download":
            self.send_header("Content-Disposition", "attachment")
        self.end_headers()
        self.wfile.write(body.encode())


server = ThreadingHTTPServer(("127.0.0.1", 8088), Site)
print("listening", flush=True)
server.serve_forever()
