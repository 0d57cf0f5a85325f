/*
 * Stand-in for the shop's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * keeps its records in memory and answers the endpoints that the app's jobs call, in the JSON shape
 * that the app's parsing code reads. Tests and the start command run it in-process and point the
 * app at it through the system property mystore.api.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

    /** The seed: one shop account and the records that only the backend makes. */
    public static final File SEED = new File("stubs/server/seed.json");

    interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> customers = new HashMap<>();
    /** shop, source and type of a notice, then the customer it was sent to */
    private final Set<String> notified = new HashSet<>();
    /** by shop account: buyers' goods comments (commType 1) and messages (commType 2), each with its conversation */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** by shop account: push messages, status 6 once read */
    private final Map<String, List<JsonObject>> pushMessages = new HashMap<>();
    /** by user number: coupons, newest first */
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    /** by shop account: the rebate setting, the delivery fee settings */
    private final Map<String, JsonObject> rebates = new HashMap<>();
    private final Map<String, JsonObject> deliveryFees = new HashMap<>();
    /** by user number: the service fee tiers of the older fee screen */
    private final Map<String, JsonArray> serviceFees = new HashMap<>();
    /** by user number: withdrawals, newest first; the store settings; the opening hours; the public accounts */
    private final Map<String, List<JsonObject>> withdrawals = new HashMap<>();
    private final Map<String, JsonArray> storeSettings = new HashMap<>();
    private final Map<String, JsonArray> openingHours = new HashMap<>();
    private final Map<String, JsonArray> publicAccounts = new HashMap<>();
    /** by user id: the bound bank card */
    private final Map<String, JsonObject> bankcards = new HashMap<>();
    private String address;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer http;

    public BackendServer() {
        endpoints.put("/mystore/sysCustManage/qryCustManages", this::qryCustomers);
        endpoints.put("/mystore/sysCustManage/addCustManage", this::addCustomer);
        endpoints.put("/mystore/sysCustManage/qryCustManageNotSend", this::qryNotNotified);
        endpoints.put("/mystore/tblSms/addSms", this::sendSms);
        endpoints.put("/mystore/user/qryBalance", this::qryBalance);
        endpoints.put("/mystore/tblSms/payBalance", this::payFromBalance);
        endpoints.put("/mystore/aliPaySms/createBill", this::createAlipayBill);
        endpoints.put("/mystore/ordUserComm/selectMobileAccUserComm", this::qryComments);
        endpoints.put("/mystore/ordUserComm/selectUserMessage", this::qryMessages);
        endpoints.put("/mystore/ordUserComm/addAnswerComm", this::addReply);
        endpoints.put("/mystore/push/qryPushMsg", this::qryPushMessages);
        endpoints.put("/mystore/push/updateOrDeletePushMsg", this::readOrDeletePushMessage);
        endpoints.put("/mystore/push/updateOrDeleteMsg", this::readAllPushMessages);
        endpoints.put("/mystore/coupon/addCoupon", this::addCoupon);
        endpoints.put("/mystore/coupon/qryCoupons", this::qryCoupons);
        endpoints.put("/mystore/coupon/updateCouponEnable", this::enableCoupon);
        endpoints.put("/mystore/ordMarketingSetup/selectBusinessMarketingSetup", this::qryRebate);
        endpoints.put("/mystore/ordMarketingSetup/addBusinessMarketingSetup", this::addRebate);
        endpoints.put("/mystore/ordMarketingSetup/updateBusinessMarketingSetup", this::updateRebate);
        endpoints.put("/mystore/distribution/queryDistribution", this::qryDeliveryFees);
        endpoints.put("/mystore/distribution/addDistribution", this::saveDeliveryFees);
        endpoints.put("/mystore/commission/qry", this::qryServiceFees);
        endpoints.put("/mystore/commission/add", this::saveServiceFees);
        endpoints.put("/mystore/sysBalance/qryDetail", this::qryWithdrawals);
        endpoints.put("/mystore/wechat/pay/addAllinpayMchPay", this::withdrawToBankcard);
        endpoints.put("/allinpay/alpbankcard/addAlpCankCard", this::bindBankcard);
        endpoints.put("/allinpay/alpbankcard/deleteAlpCankCardById", this::unbindBankcard);
        endpoints.put("/allinpay/alpbankcard/selectAlpCankCardByUser", this::qryBankcard);
        endpoints.put("/mystore/accountSettings/qryAccountSettings", this::qryStoreSettings);
        endpoints.put("/mystore/accountSettings/addOrUpdSettings", this::saveStoreSettings);
        endpoints.put("/mystore/businessHours/qryBusinessHours", this::qryOpeningHours);
        endpoints.put("/mystore/businessHours/addBusinessHours", this::saveOpeningHours);
        endpoints.put("/mystore/user/qryWechatConfig", this::qryPublicAccounts);
        endpoints.put("/mystore/user/openSysAccount", this::savePublicAccounts);
    }

    /** Loads the seed file's shops and their customers. */
    public BackendServer seed(File file) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement shop : seed.getAsJsonArray("shops")) {
            shops.put(shop.getAsJsonObject().get("userNo").getAsString(), shop.getAsJsonObject());
        }
        load(seed.getAsJsonObject("customers"), customers);
        load(seed.getAsJsonObject("comments"), comments);
        load(seed.getAsJsonObject("pushMessages"), pushMessages);
        load(seed.getAsJsonObject("coupons"), coupons);
        load(seed.getAsJsonObject("withdrawals"), withdrawals);
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("publicAccounts").entrySet()) {
            publicAccounts.put(entry.getKey(), entry.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("deliveryFees").entrySet()) {
            deliveryFees.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        return this;
    }

    private static void load(JsonObject byKey, Map<String, List<JsonObject>> into) {
        for (Map.Entry<String, JsonElement> entry : byKey.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement record : entry.getValue().getAsJsonArray()) {
                list.add(record.getAsJsonObject());
            }
            into.put(entry.getKey(), list);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the address to set as mystore.api. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.createContext("/img/", this::picture);
        http.createContext("/mystore/resources/", this::picture);
        http.start();
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        return address;
    }

    public void stop() {
        http.stop(0);
    }

    /** The seeded shop with this user number, as the login reply's data carries it. */
    public JsonObject shop(String userNo) {
        return shops.get(userNo);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(read(exchange.getRequestBody()), params);
        }
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        byte[] body;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            body = ("no endpoint " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        } else {
            body = gson.toJson(endpoint.answer(params)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Pictures that records name as /img/NAME.png: a square in a colour of the name's own. */
    private void picture(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(exchange.getRequestURI().getPath().hashCode() | 0x404040));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** A record's picture path as the address that this server serves it at. */
    private String url(String path) {
        return path.startsWith("/img/") ? address + path : path;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The list kept under the key, made on first use. */
    private synchronized List<JsonObject> listIn(Map<String, List<JsonObject>> lists, String key) {
        List<JsonObject> list = lists.get(key);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(key, list);
        }
        return list;
    }

    private static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = reply(0, "成功");
        reply.add("data", data);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(Map<String, String> params, String key, int orElse) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return orElse;
        }
    }

    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        JsonArray datas = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(all.size(), pageNo * pageSize); i++) {
            datas.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalRecords", all.size());
        page.addProperty("totalPages", (all.size() + pageSize - 1) / pageSize);
        page.add("datas", datas);
        return page;
    }

    /** type 3: all, 1: customers who ordered in the shop, 2: express customers; qryStr matches name or phone. */
    private JsonObject qryCustomers(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo"))) {
            return reply(1, "用户不存在");
        }
        int type = number(params, "type", 3);
        String qryStr = params.get("qryStr");
        boolean search = qryStr != null && !qryStr.isEmpty() && !"null".equals(qryStr);
        List<JsonObject> found = new ArrayList<>();
        synchronized (this) {
            for (JsonObject customer : listIn(customers, params.get("userNo"))) {
                if (type == 1 && customer.get("isMystore").getAsInt() != 1
                        || type == 2 && customer.get("isExpress").getAsInt() != 1
                        || search && !text(customer, "custName").contains(qryStr) && !text(customer, "custTel").contains(qryStr)) {
                    continue;
                }
                found.add(customer);
            }
        }
        return ok(page(found, number(params, "pageNo", 1), number(params, "pageSize", 15)));
    }

    /** Adds a customer, or changes the one whose id the params carry. */
    private JsonObject addCustomer(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo")) || params.get("params") == null) {
            return reply(1, "参数错误");
        }
        JsonObject sent = JsonParser.parseString(params.get("params")).getAsJsonObject();
        if (text(sent, "custName").isEmpty() || text(sent, "custTel").isEmpty()) {
            return reply(1, "客户姓名和电话不能为空");
        }
        synchronized (this) {
            JsonObject customer = null;
            for (JsonObject known : listIn(customers, params.get("userNo"))) {
                if (text(known, "id").equals(text(sent, "id"))) {
                    customer = known;
                }
            }
            if (customer == null) {
                customer = new JsonObject();
                customer.addProperty("id", String.valueOf(ids.incrementAndGet()));
                customer.addProperty("isMystore", 0);
                customer.addProperty("isExpress", 0);
                listIn(customers, params.get("userNo")).add(0, customer);
            }
            for (String key : new String[]{"custName", "custTel", "custProvince", "custCity", "custCountry", "custAddr"}) {
                customer.addProperty(key, text(sent, key));
            }
        }
        return reply(0, "成功");
    }

    /** Decodes a request's params the way the app encodes them: the key is Base64, the params DES under it, then Base64. */
    static String decode(String params, String key) {
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(Base64.getMimeDecoder().decode(key))));
            return new String(des.doFinal(Base64.getMimeDecoder().decode(params)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Customers of the shop that the notice (source and type) has not reached yet; qryStr matches name or phone. */
    private JsonObject qryNotNotified(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo")) || params.get("params") == null) {
            return reply(1, "参数错误");
        }
        JsonObject query = JsonParser.parseString(params.get("params")).getAsJsonObject();
        String notice = params.get("userNo") + "|" + text(query, "srcId") + "|" + text(query, "type") + "|";
        String qryStr = text(query, "qryStr");
        List<JsonObject> found = new ArrayList<>();
        synchronized (this) {
            for (JsonObject customer : listIn(customers, params.get("userNo"))) {
                if (notified.contains(notice + text(customer, "id"))
                        || !text(customer, "custName").contains(qryStr) && !text(customer, "custTel").contains(qryStr)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "custName", "custTel"}) {
                    row.add(key, customer.get(key));
                }
                found.add(row);
            }
        }
        return ok(page(found, query.get("pageNo").getAsInt(), query.get("pageSize").getAsInt()));
    }

    /** Sends the notice to the chosen customers, or to the shop itself when none are given; each SMS takes one from the shop's credit. */
    private synchronized JsonObject sendSms(Map<String, String> params) {
        JsonObject shop = shops.get(params.get("userNo"));
        if (shop == null) {
            return reply(1, "用户不存在");
        }
        String custIds = params.get("custIds");
        JsonArray ids = custIds == null || custIds.isEmpty() ? new JsonArray() : JsonParser.parseString(custIds).getAsJsonArray();
        int count = Math.max(1, ids.size());
        int credit = shop.get("smsCount").getAsInt() + shop.get("smsBal").getAsInt();
        if (credit < count) {
            return reply(1, "短信余额不足，请充值");
        }
        int fromCount = Math.min(count, shop.get("smsCount").getAsInt());
        shop.addProperty("smsCount", shop.get("smsCount").getAsInt() - fromCount);
        shop.addProperty("smsBal", shop.get("smsBal").getAsInt() - (count - fromCount));
        for (JsonElement id : ids) {
            notified.add(params.get("userNo") + "|" + params.get("srcId") + "|" + params.get("type") + "|" + id.getAsString());
        }
        return reply(0, "成功");
    }

    private synchronized JsonObject qryBalance(Map<String, String> params) {
        JsonObject shop = shops.get(params.get("userNo"));
        if (shop == null) {
            return reply(1, "用户不存在");
        }
        JsonObject data = shop.getAsJsonObject("account").deepCopy();
        for (String key : new String[]{"balance", "smsCount", "smsBal"}) {
            data.add(key, shop.get(key));
        }
        data.addProperty("outMoney", withdrawn(params.get("userNo")));
        return ok(data);
    }

    /** Buys SMS credit from the wallet: one SMS costs 0.1 yuan. */
    private synchronized JsonObject payFromBalance(Map<String, String> params) {
        JsonObject shop = shops.get(params.get("userNo"));
        double amount;
        try {
            amount = Double.parseDouble(params.get("amount"));
        } catch (RuntimeException e) {
            return reply(1, "金额错误");
        }
        if (shop == null || amount <= 0) {
            return reply(1, "参数错误");
        }
        double balance = shop.get("balance").getAsDouble();
        if (balance < amount) {
            return reply(1, "余额不足");
        }
        shop.addProperty("balance", Math.round((balance - amount) * 100) / 100.0);
        shop.addProperty("smsBal", shop.get("smsBal").getAsInt() + (int) Math.round(amount * 10));
        return reply(0, "成功");
    }

    /** Makes an Alipay bill for an SMS top-up; the payment itself happens (or not) in Alipay. */
    private JsonObject createAlipayBill(Map<String, String> params) {
        String plain = params.get("params") == null || params.get("key") == null ? null : decode(params.get("params"), params.get("key"));
        if (plain == null) {
            return reply(1, "参数错误");
        }
        JsonObject bill = JsonParser.parseString(plain).getAsJsonObject();
        if (!shops.containsKey(text(bill, "userNo"))) {
            return reply(1, "用户不存在");
        }
        String orderInfo = "out_trade_no=\"SMS" + ids.incrementAndGet() + "\"&subject=\"" + text(bill, "body")
                + "\"&total_fee=\"" + text(bill, "total_fee") + "\"";
        JsonObject data = new JsonObject();
        data.addProperty("orderInfo", orderInfo);
        try {
            data.addProperty("sign", Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(orderInfo.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ok(data);
    }

    private JsonObject shopByAccount(String sysAccount) {
        for (JsonObject shop : shops.values()) {
            if (text(shop, "sysAccount").equals(sysAccount)) {
                return shop;
            }
        }
        return null;
    }

    private synchronized List<JsonObject> commentsOf(String sysAccount, String commType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : comments.containsKey(sysAccount) ? comments.get(sysAccount) : new ArrayList<JsonObject>()) {
            if (text(comment, "commType").equals(commType)) {
                found.add(comment);
            }
        }
        return found;
    }

    private static JsonObject count(String tabType, int num) {
        JsonObject count = new JsonObject();
        count.addProperty("tabType", tabType);
        count.addProperty("num", num);
        return count;
    }

    /** Goods comments of a tab (0 all, 1 with pictures, 2 good: 4 stars or more, 3 low: 2 or less), with the shop's score and the counts of each tab. */
    private synchronized JsonObject qryComments(Map<String, String> params) {
        JsonObject query = JsonParser.parseString(params.get("params")).getAsJsonObject();
        JsonObject shop = shopByAccount(text(query, "accountId"));
        if (shop == null) {
            return reply(1, "用户不存在");
        }
        List<List<JsonObject>> tabs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tabs.add(new ArrayList<JsonObject>());
        }
        double scores = 0;
        for (JsonObject stored : commentsOf(text(query, "accountId"), "1")) {
            JsonObject comment = stored.deepCopy();
            comment.addProperty("userHeadImg", url(text(comment, "userHeadImg")));
            JsonArray imgs = new JsonArray();
            for (JsonElement img : comment.getAsJsonArray("imgs")) {
                imgs.add(url(img.getAsString()));
            }
            comment.add("imgs", imgs);
            double score = comment.get("score").getAsDouble();
            scores += score;
            tabs.get(0).add(comment);
            if (imgs.size() > 0) {
                tabs.get(1).add(comment);
            }
            if (score >= 4) {
                tabs.get(2).add(comment);
            }
            if (score <= 2) {
                tabs.get(3).add(comment);
            }
        }
        JsonObject business = new JsonObject();
        business.addProperty("businessHeadImg", url("/img/shop.png"));
        business.addProperty("businessName", text(shop, "userName"));
        business.addProperty("score", tabs.get(0).isEmpty() ? 5 : Math.round(scores / tabs.get(0).size() * 10) / 10.0);
        business.addProperty("totalCount", commentsOf(text(query, "accountId"), "2").size());
        JsonArray counts = new JsonArray();
        String[] names = {"全部", "有图", "好评", "差评"};
        for (int i = 0; i < 4; i++) {
            counts.add(count(names[i], tabs.get(i).size()));
        }
        int tab = Math.max(0, Math.min(3, query.get("tabType").getAsInt()));
        JsonObject data = new JsonObject();
        data.add("BusinessInfo", business);
        data.add("CommCount", counts);
        data.add("OrdUserComm", page(tabs.get(tab), query.get("pageNo").getAsInt(), query.get("pageSize").getAsInt()).get("datas"));
        return ok(data);
    }

    /** Members' messages, each as its conversation: the member's words first, then the shop's reply if there is one. */
    private synchronized JsonObject qryMessages(Map<String, String> params) {
        JsonObject query = JsonParser.parseString(params.get("params")).getAsJsonObject();
        JsonObject shop = shopByAccount(text(query, "accountId"));
        if (shop == null) {
            return reply(1, "用户不存在");
        }
        JsonArray threads = new JsonArray();
        for (JsonObject message : commentsOf(text(query, "accountId"), "2")) {
            JsonArray thread = new JsonArray();
            for (JsonElement said : message.getAsJsonArray("orderComm")) {
                JsonObject row = said.getAsJsonObject().deepCopy();
                row.addProperty("id", text(message, "id"));
                row.addProperty("orderId", text(message, "orderId"));
                row.addProperty("createTime", text(message, "createTime"));
                row.addProperty("headImg", url(text(message, "userHeadImg")));
                row.addProperty("business", text(shop, "userName"));
                thread.add(row);
            }
            threads.add(thread);
        }
        JsonObject business = new JsonObject();
        business.addProperty("accountId", text(shop, "sysAccount"));
        business.addProperty("account_name", text(shop, "userName"));
        business.addProperty("url", url("/img/shop.png"));
        JsonObject data = new JsonObject();
        data.add("BusinessInfo", business);
        data.add("OrdUserComm", threads);
        return ok(data);
    }

    /** The shop's reply to a goods comment (id is the comment's ordUserId) or to a message (its id); answers with the conversation. */
    private synchronized JsonObject addReply(Map<String, String> params) {
        JsonObject reply = JsonParser.parseString(params.get("params")).getAsJsonObject();
        JsonObject shop = shopByAccount(text(reply, "accountId"));
        if (shop == null || text(reply, "content").isEmpty()) {
            return reply(1, "参数错误");
        }
        for (JsonObject comment : comments.get(text(reply, "accountId"))) {
            String id = text(comment, "commType").equals("1") ? text(comment, "ordUserId") : text(comment, "id");
            if (id.equals(text(reply, "id")) && text(comment, "orderId").equals(text(reply, "orderId"))) {
                JsonObject said = new JsonObject();
                said.addProperty("answerFlag", "B");
                said.addProperty("content", text(reply, "content"));
                said.addProperty("user", text(shop, "userName"));
                comment.getAsJsonArray("orderComm").add(said);
                JsonObject data = new JsonObject();
                data.add("OrdUserComm", comment.getAsJsonArray("orderComm").deepCopy());
                return ok(data);
            }
        }
        return reply(1, "评价不存在");
    }

    private static final int PUSH_READ = 6;

    private synchronized JsonObject qryPushMessages(Map<String, String> params) {
        if (shopByAccount(params.get("sysAccount")) == null) {
            return reply(1, "用户不存在");
        }
        return ok(page(listIn(pushMessages, params.get("sysAccount")), number(params, "pageNo", 1), number(params, "pageSize", 15)));
    }

    /** type 0 marks the message read, type 1 deletes it. */
    private synchronized JsonObject readOrDeletePushMessage(Map<String, String> params) {
        for (List<JsonObject> list : pushMessages.values()) {
            for (JsonObject message : list) {
                if (text(message, "id").equals(params.get("id"))) {
                    if ("1".equals(params.get("type"))) {
                        list.remove(message);
                    } else {
                        message.addProperty("status", PUSH_READ);
                    }
                    return reply(0, "成功");
                }
            }
        }
        return reply(1, "消息不存在");
    }

    private synchronized JsonObject readAllPushMessages(Map<String, String> params) {
        if (shopByAccount(params.get("sysAccount")) == null) {
            return reply(1, "用户不存在");
        }
        for (JsonObject message : listIn(pushMessages, params.get("sysAccount"))) {
            message.addProperty("status", PUSH_READ);
        }
        return reply(0, "成功");
    }

    private static double amount(JsonObject object, String key) {
        try {
            return Double.parseDouble(text(object, key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A coupon for orders of at least amount, taking creditAmount off, valid between two dates. */
    private synchronized JsonObject addCoupon(Map<String, String> params) {
        JsonObject shop = shops.get(params.get("userNo"));
        if (shop == null || params.get("coupon") == null) {
            return reply(1, "参数错误");
        }
        JsonObject sent = JsonParser.parseString(params.get("coupon")).getAsJsonObject();
        double amount = amount(sent, "amount");
        double credit = amount(sent, "creditAmount");
        if (amount <= 0 || credit <= 0) {
            return reply(1, "金额须大于 0");
        }
        if (credit >= amount) {
            return reply(1, "减免额度须小于消费金额");
        }
        if (text(sent, "valEndDate").compareTo(text(sent, "valBeginDate")) < 0) {
            return reply(1, "截止时间不能早于开始时间");
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", "CP" + ids.incrementAndGet());
        coupon.addProperty("couponTitle", text(sent, "couponTitle"));
        coupon.addProperty("amount", amount);
        coupon.addProperty("creditAmount", credit);
        coupon.addProperty("valBeginDate", text(sent, "valBeginDate"));
        coupon.addProperty("valEndDate", text(sent, "valEndDate"));
        coupon.addProperty("channelId", text(sent, "channelId"));
        coupon.addProperty("sysAccount", text(shop, "sysAccount"));
        coupon.addProperty("enable", 1);
        listIn(coupons, params.get("userNo")).add(0, coupon);
        return reply(0, "新增成功");
    }

    /** Coupons with their status of today: 0 over, 1 under way, 2 not started. */
    private synchronized JsonObject qryCoupons(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo"))) {
            return reply(1, "用户不存在");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonObject coupon : listIn(coupons, params.get("userNo"))) {
            int status = today.compareTo(text(coupon, "valBeginDate")) < 0 ? 2
                    : today.compareTo(text(coupon, "valEndDate").substring(0, 10)) > 0 ? 0 : 1;
            coupon.addProperty("status", status);
        }
        return ok(page(listIn(coupons, params.get("userNo")), number(params, "pageNo", 1), number(params, "pageSize", 10)));
    }

    private synchronized JsonObject enableCoupon(Map<String, String> params) {
        for (JsonObject coupon : listIn(coupons, params.get("userNo"))) {
            if (text(coupon, "id").equals(params.get("couponId"))) {
                coupon.addProperty("enable", number(params, "enable", 1));
                return reply(0, "成功");
            }
        }
        return reply(1, "优惠券不存在");
    }

    private synchronized JsonObject qryRebate(Map<String, String> params) {
        if (shopByAccount(params.get("accountNo")) == null) {
            return reply(1, "用户不存在");
        }
        JsonArray data = new JsonArray();
        if (rebates.containsKey(params.get("accountNo"))) {
            data.add(rebates.get(params.get("accountNo")));
        }
        return ok(data);
    }

    /** The shop's one rebate percentage, 0 to 100. */
    private synchronized JsonObject addRebate(Map<String, String> params) {
        JsonObject sent = JsonParser.parseString(params.get("params")).getAsJsonObject();
        if (shopByAccount(text(sent, "accountNo")) == null) {
            return reply(1, "用户不存在");
        }
        if (rebates.containsKey(text(sent, "accountNo"))) {
            return reply(1, "返利已设置，请修改");
        }
        if (amount(sent, "amount") < 0 || amount(sent, "amount") > 100) {
            return reply(1, "返利比例须在 0 到 100 之间");
        }
        JsonObject rebate = new JsonObject();
        rebate.addProperty("id", "RB" + ids.incrementAndGet());
        rebate.addProperty("accountNo", text(sent, "accountNo"));
        rebate.addProperty("activeType", text(sent, "activeType"));
        rebate.addProperty("amount", amount(sent, "amount"));
        rebate.addProperty("status", 1);
        rebates.put(text(sent, "accountNo"), rebate);
        return reply(0, "成功");
    }

    private synchronized JsonObject updateRebate(Map<String, String> params) {
        JsonObject sent = JsonParser.parseString(params.get("params")).getAsJsonObject();
        JsonObject rebate = rebates.get(text(sent, "accountNo"));
        if (rebate == null || !text(rebate, "id").equals(text(sent, "id"))) {
            return reply(1, "返利设置不存在");
        }
        if (amount(sent, "amount") < 0 || amount(sent, "amount") > 100) {
            return reply(1, "返利比例须在 0 到 100 之间");
        }
        rebate.addProperty("amount", amount(sent, "amount"));
        return reply(0, "成功");
    }

    private synchronized JsonObject qryDeliveryFees(Map<String, String> params) {
        if (shopByAccount(params.get("sysAccount")) == null) {
            return reply(1, "用户不存在");
        }
        JsonObject fees = deliveryFees.get(params.get("sysAccount"));
        if (fees == null) {
            fees = new JsonObject();
            fees.addProperty("distributionFee", 0);
            fees.addProperty("distributionType", 0);
            fees.add("distributionList", new JsonArray());
        }
        return ok(fees);
    }

    /** Delivery fee settings; platform delivery (type 1) waits for review, so its rows are saved with status 0. */
    private synchronized JsonObject saveDeliveryFees(Map<String, String> params) {
        JsonObject sent = JsonParser.parseString(params.get("params")).getAsJsonObject();
        if (shopByAccount(text(sent, "sysAccount")) == null || amount(sent, "distributionFee") < 0) {
            return reply(1, "参数错误");
        }
        JsonObject fees = new JsonObject();
        fees.addProperty("sysAccount", text(sent, "sysAccount"));
        fees.addProperty("distributionFee", amount(sent, "distributionFee"));
        fees.addProperty("distributionType", Integer.parseInt(text(sent, "distributionType")));
        JsonArray rows = sent.has("distributionList") && sent.get("distributionList").isJsonArray()
                ? sent.getAsJsonArray("distributionList") : new JsonArray();
        for (JsonElement row : rows) {
            row.getAsJsonObject().addProperty("status", "1".equals(text(sent, "distributionType")) ? 0 : 1);
        }
        fees.add("distributionList", rows);
        deliveryFees.put(text(sent, "sysAccount"), fees);
        return reply(0, "成功");
    }

    private synchronized JsonObject qryServiceFees(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo"))) {
            return reply(1, "用户不存在");
        }
        JsonArray tiers = serviceFees.get(params.get("userNo"));
        return ok(tiers == null ? new JsonArray() : tiers);
    }

    /** Service fee tiers: an order of at least amount pays value; a value of 0 is the free threshold. */
    private synchronized JsonObject saveServiceFees(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo")) || params.get("list") == null) {
            return reply(1, "参数错误");
        }
        JsonArray tiers = new JsonArray();
        for (JsonElement sent : JsonParser.parseString(params.get("list")).getAsJsonArray()) {
            JsonObject tier = new JsonObject();
            tier.addProperty("amount", sent.getAsJsonObject().get("amount").getAsString());
            tier.addProperty("value", sent.getAsJsonObject().get("value").getAsString());
            tiers.add(tier);
        }
        serviceFees.put(params.get("userNo"), tiers);
        return reply(0, "成功");
    }

    private synchronized double withdrawn(String userNo) {
        double sum = 0;
        for (JsonObject withdrawal : listIn(withdrawals, userNo)) {
            sum += withdrawal.get("amount").getAsDouble();
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** The shop's withdrawals (type 2), with its income, what it has taken out and its balance. */
    private synchronized JsonObject qryWithdrawals(Map<String, String> params) {
        JsonObject shop = shops.get(params.get("userNo"));
        if (shop == null) {
            return reply(1, "用户不存在");
        }
        JsonObject data = page(listIn(withdrawals, params.get("userNo")), number(params, "pageNo", 1), number(params, "pageSize", 15));
        JsonObject map = new JsonObject();
        map.add("realTotal", shop.getAsJsonObject("account").get("realTotal"));
        map.addProperty("outMoney", withdrawn(params.get("userNo")));
        map.add("balance", shop.get("balance"));
        data.add("map", map);
        return ok(data);
    }

    /** Takes an amount off the balance to the shop's bound bank card; the bank then handles it (status 0). */
    private synchronized JsonObject withdrawToBankcard(Map<String, String> params) {
        String plain = params.get("params") == null || params.get("key") == null ? null : decode(params.get("params"), params.get("key"));
        if (plain == null) {
            return reply(1, "参数错误");
        }
        JsonObject sent = JsonParser.parseString(plain).getAsJsonObject();
        JsonObject shop = shops.get(text(sent, "userNo"));
        if (shop == null) {
            return reply(1, "用户不存在");
        }
        if (!bankcards.containsKey(text(shop, "id"))) {
            return reply(1, "您尚未绑定银行卡");
        }
        double amount = amount(sent, "amount");
        double balance = shop.get("balance").getAsDouble();
        if (amount <= 0 || amount > balance) {
            return reply(1, "提现金额超出余额");
        }
        shop.addProperty("balance", Math.round((balance - amount) * 100) / 100.0);
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", "WD" + ids.incrementAndGet());
        withdrawal.addProperty("tranceType", "2");
        withdrawal.addProperty("amount", amount);
        withdrawal.addProperty("userName", text(shop, "userName"));
        withdrawal.addProperty("createDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        withdrawal.addProperty("channelType", "allinpay");
        withdrawal.addProperty("channelStatus", 0);
        listIn(withdrawals, text(sent, "userNo")).add(0, withdrawal);
        return reply(0, "成功");
    }

    /** The bank of a card number, by its first digits. */
    private static String bankOf(String cardNo) {
        String[][] banks = {{"6222", "中国工商银行"}, {"6227", "中国建设银行"}, {"6228", "中国农业银行"},
                {"6217", "中国银行"}, {"6225", "招商银行"}};
        for (String[] bank : banks) {
            if (cardNo.startsWith(bank[0])) {
                return bank[1];
            }
        }
        return "银联卡";
    }

    /** Binds one card (12 to 19 digits) to a user; the holder's ID card number is checked by the app. */
    private synchronized JsonObject bindBankcard(Map<String, String> params) {
        JsonObject sent = JsonParser.parseString(params.get("params")).getAsJsonObject();
        String cardNo = text(sent, "cardNo");
        if (!cardNo.matches("[0-9]{12,19}")) {
            return reply(1, "银行卡号有误");
        }
        if (bankcards.containsKey(text(sent, "creator"))) {
            return reply(1, "已绑定银行卡，请先解绑");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", "BC" + ids.incrementAndGet());
        card.addProperty("cardNo", cardNo);
        card.addProperty("cardName", bankOf(cardNo));
        card.addProperty("userName", text(sent, "userName"));
        bankcards.put(text(sent, "creator"), card);
        return reply(0, "绑定成功");
    }

    private synchronized JsonObject unbindBankcard(Map<String, String> params) {
        for (Map.Entry<String, JsonObject> entry : bankcards.entrySet()) {
            if (text(entry.getValue(), "id").equals(params.get("id"))) {
                bankcards.remove(entry.getKey());
                return reply(0, "成功");
            }
        }
        return reply(1, "银行卡不存在");
    }

    private synchronized JsonObject qryBankcard(Map<String, String> params) {
        return ok(bankcards.get(params.get("userId")));
    }

    /** Which customer details an order must give: settingType 1 phone, 2 address, 3 name; all asked for until the shop saves. */
    private synchronized JsonObject qryStoreSettings(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo"))) {
            return reply(1, "用户不存在");
        }
        JsonArray settings = storeSettings.get(params.get("userNo"));
        if (settings == null) {
            settings = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                JsonObject setting = new JsonObject();
                setting.addProperty("settingType", type);
                setting.addProperty("enable", 1);
                settings.add(setting);
            }
        }
        return ok(settings);
    }

    private synchronized JsonObject saveStoreSettings(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo")) || params.get("params") == null) {
            return reply(1, "参数错误");
        }
        storeSettings.put(params.get("userNo"), JsonParser.parseString(params.get("params")).getAsJsonArray());
        return reply(0, "成功");
    }

    private synchronized JsonObject qryOpeningHours(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo"))) {
            return reply(1, "用户不存在");
        }
        JsonArray hours = openingHours.get(params.get("userNo"));
        return ok(hours == null ? new JsonArray() : hours);
    }

    /** Saves the rows of one way of opening (type 1 all day, 2 by periods): that way is then the one in use. */
    private synchronized JsonObject saveOpeningHours(Map<String, String> params) {
        if (!shops.containsKey(params.get("userNo")) || params.get("params") == null) {
            return reply(1, "参数错误");
        }
        JsonArray sent = JsonParser.parseString(params.get("params")).getAsJsonArray();
        JsonArray hours = openingHours.containsKey(params.get("userNo")) ? openingHours.get(params.get("userNo")) : new JsonArray();
        int type = sent.size() == 0 ? 1 : sent.get(0).getAsJsonObject().get("type").getAsInt();
        for (JsonElement row : sent) {
            JsonObject time = row.getAsJsonObject();
            if (text(time, "timeFrom").isEmpty() || text(time, "timeEnd").isEmpty()) {
                return reply(1, "请选择营业时间");
            }
        }
        JsonArray saved = new JsonArray();
        for (JsonElement row : hours) {
            if (row.getAsJsonObject().get("type").getAsInt() != type) {
                row.getAsJsonObject().addProperty("enable", 0);
                saved.add(row);
            }
        }
        for (JsonElement row : sent) {
            JsonObject time = row.getAsJsonObject();
            if (!time.has("id")) {
                time.addProperty("id", "BH" + ids.incrementAndGet());
            }
            time.addProperty("enable", 1);
            saved.add(time);
        }
        openingHours.put(params.get("userNo"), saved);
        return reply(0, "设置成功");
    }

    /** The WeChat public accounts a shop can join, with the shop's name in each and whether it has joined (flag 1). */
    private synchronized JsonObject qryPublicAccounts(Map<String, String> params) {
        if (!publicAccounts.containsKey(params.get("userNo"))) {
            return reply(1, "用户不存在");
        }
        // logos are paths under the app's HOST (/mystore), which the app puts in front of them
        return ok(publicAccounts.get(params.get("userNo")));
    }

    private synchronized JsonObject savePublicAccounts(Map<String, String> params) {
        JsonObject sent = JsonParser.parseString(params.get("params")).getAsJsonObject();
        JsonArray accounts = publicAccounts.get(text(sent, "userNo"));
        if (accounts == null) {
            return reply(1, "用户不存在");
        }
        for (JsonElement chosen : sent.getAsJsonArray("data")) {
            for (JsonElement account : accounts) {
                if (text(account.getAsJsonObject(), "wechatId").equals(text(chosen.getAsJsonObject(), "wechatId"))) {
                    account.getAsJsonObject().addProperty("flag", text(chosen.getAsJsonObject(), "flag"));
                    account.getAsJsonObject().addProperty("accountName", text(chosen.getAsJsonObject(), "accountName"));
                }
            }
        }
        return reply(0, "成功");
    }
}
