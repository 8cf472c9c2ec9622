// Stand-in for the book site that the app searches: a few books served as plain HTML on
// 127.0.0.1:8088, where the app's site_url points. Alone: java stubs/BookSite.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BookSite {
    // title, author, date, then each chapter's title and text
    static final String[][] BOOKS = {
        {"River Town", "Ann Lee", "2019-03-01", "Spring", "The water rose.", "Summer", "Boats came."},
        {"Glass Road", "Ann Lee", "2020-07-15", "Away", "She left early."},
        {"Night Garden", "Ann Lee", "2021-11-30"},
        {"Salt and Iron", "Tom Hart", "2018-01-09", "Forge", "Sparks flew."}
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
        server.createContext("/", BookSite::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String type = "text/html";
        String body = "";
        int status = 200;
        try {
            String[] book = path.length > 2 ? BOOKS[Integer.parseInt(path[2])] : null;
            if (path[1].equals("search")) {
                body = search(exchange.getRequestURI().getRawQuery());
            } else if (path[1].equals("download")) {
                type = "text/plain";
                body = String.join("\n", book);
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=book.txt");
            } else if (!path[1].equals("book")) {
                throw new IllegalArgumentException(path[1]);
            } else if (path.length == 3) {
                for (int c = 1; 2 * c + 1 < book.length; c++) {
                    body += "<p><a class=\"chapter\" href=\"/book/" + path[2] + "/" + c + "\">" + book[2 * c + 1] + "</a>";
                }
                body = "<h1>" + book[0] + "</h1>" + body + "<p><a href=\"/download/" + path[2] + "\">Download</a>";
            } else {
                int c = Integer.parseInt(path[3]);
                body = "<h1>" + book[2 * c + 1] + "</h1><p>" + book[2 * c + 2]
                    + (2 * c + 3 < book.length ? "<p><a href=\"" + (c + 1) + "\">Next</a>" : "");
            }
        } catch (RuntimeException e) {
            status = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // q: the key, matched in titles and authors; p: the page, two results to a page
    static String search(String query) {
        String key = URLDecoder.decode(query.replaceAll("^q=|&p=.*", ""), StandardCharsets.UTF_8).toLowerCase();
        int page = query.contains("&p=") ? Integer.parseInt(query.replaceAll(".*&p=", "")) : 1;
        String html = "";
        int found = 0;
        for (int i = 0; i < BOOKS.length; i++) {
            if ((BOOKS[i][0] + "\n" + BOOKS[i][1]).toLowerCase().contains(key) && found++ / 2 + 1 == page) {
                html += "<p class=\"book\"><a href=\"/book/" + i + "\">" + BOOKS[i][0] + "</a> <span class=\"author\">"
                    + BOOKS[i][1] + "</span> <span class=\"date\">" + BOOKS[i][2] + "</span>";
            }
        }
        for (int p = page + 1; 2 * p - 2 < found; p++) {
            html += "<p><a class=\"page\" href=\"/search?q=" + URLEncoder.encode(key, StandardCharsets.UTF_8) + "&amp;p=" + p + "\">" + p + "</a>";
        }
        return html;
    }
}
