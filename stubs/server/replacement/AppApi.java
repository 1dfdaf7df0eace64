package replacement;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the app's API (/front/...): the known users, their tokens and turntable orders
 * come from stubs/data/app/users.json; task callbacks are counted per user and task item and
 * reading rewards summed per user, in memory; the Alipay order and auth-info strings are built
 * from the request and the user. The token comes in the "token" header; answers are {code, msg, obj}.
 */
public class AppApi implements HttpHandler {
    private static final List<String> ROUTES = Arrays.asList("/front/task/call/back", "/front/exp/read/news",
            "/front/alipay/realname/order", "/front/turntable/alipay/pay", "/front/alipay/auth/info");
    private final Data data;
    private final Map<String, Integer> taskCounts = new HashMap<>();
    private final Map<Long, Integer> readRewards = new HashMap<>();
    private long serial;

    static class Data {
        int readReward;
        String realNameFee;
        List<User> users;
        Map<String, Order> orders;
    }

    static class User {
        long id;
        String token;
        String username;
    }

    static class Order {
        long userId;
        String amount;
        String subject;
    }

    public AppApi() {
        try {
            data = new Gson().fromJson(new String(Files.readAllBytes(ReplacementServer.data("app/users.json")), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = ReplacementServer.form(exchange);
        String token = exchange.getRequestHeaders().getFirst("token");
        User user = null;
        for (User known : data.users) {
            if (known.token.equals(token)) {
                user = known;
            }
        }
        if (!ROUTES.contains(path)) {
            ReplacementServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (user == null) {
            ReplacementServer.json(exchange, answer(401, "unknown token", null));
            return;
        }
        Object obj;
        switch (path) {
            case "/front/task/call/back": {
                String item = form.get("taskItemId");
                if (item == null || !item.matches("\\d+")) {
                    badRequest(exchange, "taskItemId");
                    return;
                }
                int count = taskCounts.merge(user.id + "/" + item, 1, Integer::sum);
                Map<String, Object> done = new LinkedHashMap<>();
                done.put("taskItemId", Long.parseLong(item));
                done.put("count", count);
                obj = done;
                break;
            }
            case "/front/exp/read/news": {
                Map<String, Object> reward = new LinkedHashMap<>();
                reward.put("exp", data.readReward);
                reward.put("total", readRewards.merge(user.id, data.readReward, Integer::sum));
                obj = reward;
                break;
            }
            case "/front/alipay/realname/order":
                obj = order("RN" + user.id + "-" + (++serial), data.realNameFee, "realname", user);
                break;
            case "/front/turntable/alipay/pay": {
                String orderId = form.get("orderId");
                if (orderId == null || orderId.isEmpty()) {
                    badRequest(exchange, "orderId");
                    return;
                }
                Order order = data.orders.get(orderId);
                if (order == null || order.userId != user.id) {
                    ReplacementServer.json(exchange, answer(404, "no such order: " + orderId, null));
                    return;
                }
                obj = order(orderId, order.amount, order.subject, user);
                break;
            }
            default:
                // This string carries no app_id, pid or sign, which a real Alipay auth-info string
                // for its SDK includes.
                obj = "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&scope=kuaijie"
                        + "&target_id=" + user.id + "-" + (++serial) + "&user=" + user.username;
        }
        ReplacementServer.json(exchange, answer(0, "ok", obj));
    }

    /**
     * A real Alipay app-pay order string puts out_trade_no, total_amount and subject as JSON in
     * biz_content, beside app_id, and ends with a sign. This one lists them as plain, unsigned
     * parameters.
     */
    private static String order(String tradeNo, String amount, String subject, User user) {
        return "method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount=" + amount
                + "&subject=" + subject + "&user_id=" + user.id;
    }

    private static Map<String, Object> answer(int code, String msg, Object obj) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("obj", obj);
        return answer;
    }

    private static void badRequest(HttpExchange exchange, String field) throws IOException {
        ReplacementServer.send(exchange, 400, "text/plain", ("missing " + field).getBytes(StandardCharsets.UTF_8));
    }
}
