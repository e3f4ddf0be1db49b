/*
 * Part of the backend stand-in (see BackendServer): bank accounts, wallet balances and activity,
 * transfers to a bank account, the fleet smart-card inquiry, waybills, credit packages with their
 * gateway pages, and the top-up and bill service (AppConfig.chargeBuy, AppConfig.payghabz). Every
 * payment page answers unpaid: nothing here marks a payment paid or raises a credit.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Registers the money routes on the server, and each handler reads and writes the shared tables of
 * server.state, so the order of calls matters. A transfer goes through only after
 * InquiryShabaNumber has stored a matching inquiry for the same driver, destination, amount and
 * fee; the transfer uses up that inquiry, debits the load wallets and logs an activity.
 * PostPreBuyPackage stores a purchase whose refId the redirect page looks up later. The top-up and
 * bill routes store a service payment whose id the pay page reads from the returned URL. Logo
 * routes exist only for the gates present when register runs.
 */
public class MoneyApi {
    private static final int LOAD = 1, ALL = 2;

    static void register(BackendServer server) {
        State state = server.state;

        server.route("Api/AccountMemberApi/GetBank", call -> {
            call.driver();
            return Reply.json(state.table("banks"));
        });

        server.route("Api/AccountMemberApi/GetAccountByMember", call ->
                Reply.json(state.where("accounts", "driverId", call.driver().get("driverID").getAsString())));

        server.route("Api/AccountMemberApi/AddAccountMember", call -> {
            JsonObject driver = call.driver();
            JsonObject bank = state.find("banks", "id", call.param("bankType"));
            String accountNumber = digits(call.param("accountNumber")), cardNumber = digits(call.param("cardNumber"));
            String shaba = digits(call.param("shabaNumber")), meliCode = digits(call.param("sahebHesabMeliCode"));
            String refused = bank == null ? "بانک انتخاب شده معتبر نیست."
                    : !accountNumber.matches("\\d{6,20}") ? "شماره حساب معتبر نیست."
                    : !cardNumber.matches("\\d{16}") ? "شماره کارت باید ۱۶ رقم باشد."
                    : !shaba.matches("IR\\d{24}") ? "شماره شبا باید ۲۴ رقم باشد."
                    : !meliCode.matches("\\d{10}") ? "کد ملی باید ۱۰ رقم باشد." : null;
            if (refused != null) {
                JsonObject message = new JsonObject();
                message.addProperty("message", refused);
                return Reply.status(400, message.toString());
            }
            JsonObject account = new JsonObject();
            account.addProperty("accountMemberId", String.valueOf(state.nextId()));
            account.addProperty("driverId", driver.get("driverID").getAsInt());
            account.addProperty("accountNumber", accountNumber);
            account.addProperty("cardNumber", cardNumber);
            account.addProperty("shabaNumber", shaba);
            account.addProperty("sahebHesab", call.param("sahebHesab"));
            account.addProperty("sahebHesabMeliCode", meliCode);
            account.add("bankName", bank.get("name"));
            account.addProperty("isMain", Boolean.parseBoolean(call.param("isMain")));
            account.add("bankType", bank.get("id"));
            state.table("accounts").add(account);
            return Reply.text("حساب بانکی با موفقیت ثبت شد.");
        });

        server.route("Api/AccountMemberApi/DeleteAccountMember", call -> {
            state.table("accounts").remove(ownAccount(state, call, call.param("accountMemberId")));
            return Reply.text("حساب بانکی حذف شد.");
        });

        // A driver with no wallet of the type has no last account in it: the list is empty.
        server.route("Api/AccountActivityApi/LastAccountWithIranBarWalet_Search", call -> {
            String driverId = call.driver().get("driverID").getAsString();
            int type = Integer.parseInt(call.param("iranbarTypeWallet"));
            JsonArray reply = new JsonArray();
            for (JsonObject wallet : state.table("wallets"))
                if (reply.size() == 0 && wallet.get("driverID").getAsString().equals(driverId)
                        && (type == ALL || wallet.get("iranbarTypeWallet").getAsInt() == type))
                    reply.add(balances(state, driverId, type));
            return Reply.json(reply);
        });

        server.route("Api/AccountActivityApi/GetByDriverId", call -> {
            EntryApi.ownDriver(call, call.param("driverId"));
            JsonArray rows = state.where("accountActivities", "driverId", call.param("driverId"));
            JsonArray newestFirst = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--)
                newestFirst.add(rows.get(i));
            return Reply.json(newestFirst);
        });

        server.route("Api/FinnotechApi/AllFinnotechInfos", call -> {
            call.driver();
            return Reply.json(state.table("finnotechInfos"));
        });

        server.route("Api/FinnotechApi/InquiryShabaNumber", call -> {
            String driverId = call.driver().get("driverID").getAsString();
            JsonObject account = ownAccount(state, call, call.param("accountMemberId"));
            JsonObject source = state.find("finnotechInfos", "id", call.param("finnotechInfoId"));
            long amount = amount(call.param("amount"));
            long fee = source == null ? 0 : source.get("karmozd").getAsLong();
            String refused = source == null || !source.get("className").getAsString().equals(call.param("finnotechInfoClassName")) ? "حساب مبداء معتبر نیست."
                    : !account.get("shabaNumber").getAsString().equals(call.param("AccountNumber")) ? "شماره شبا با حساب مقصد یکی نیست."
                    : amount <= 0 ? "مبلغ وارد شده معتبر نمی باشد."
                    : amount + fee > balances(state, driverId, LOAD).get("availableBalance").getAsLong() ? "موجودی کیف پول بارنامه کافی نیست." : null;
            JsonObject reply = new JsonObject();
            if (refused != null) {
                reply.addProperty("message", refused);
                return Reply.json(reply);
            }
            String[] owner = account.get("sahebHesab").getAsString().split(" ", 2);
            reply.add("message", JsonNull.INSTANCE);
            reply.addProperty("destinationFirstname", owner[0]);
            reply.addProperty("destinationLastname", owner.length > 1 ? owner[1] : "");
            reply.add("destinationNumber", account.get("shabaNumber"));
            reply.addProperty("amount", amount);
            reply.addProperty("karmozd", fee);
            JsonObject inquiry = reply.deepCopy();
            inquiry.addProperty("driverID", driverId);
            state.table("transferInquiries").add(inquiry);
            return Reply.json(reply);
        });

        // The transfer echoes the inquiry's fields; the inquiry it matches is used up, and the
        // amount with its fee leaves the driver's load wallet.
        server.route("Api/FinnotechApi/TransferAmount", call -> {
            String driverId = call.driver().get("driverID").getAsString();
            JsonObject inquiry = null;
            for (JsonObject row : state.table("transferInquiries"))
                if (row.get("driverID").getAsString().equals(driverId)
                        && row.get("destinationNumber").getAsString().equals(call.param("destinationNumber"))
                        && row.get("amount").getAsString().equals(call.param("amount"))
                        && row.get("karmozd").getAsString().equals(call.param("karmozd")))
                    inquiry = row;
            if (inquiry == null)
                return Reply.status(400, "استعلامی برای این انتقال یافت نشد.");
            state.table("transferInquiries").remove(inquiry);
            long paid = inquiry.get("amount").getAsLong() + inquiry.get("karmozd").getAsLong();
            for (JsonObject wallet : state.table("wallets"))
                if (wallet.get("driverID").getAsString().equals(driverId) && wallet.get("iranbarTypeWallet").getAsInt() == LOAD)
                    wallet.addProperty("totalBalance", wallet.get("totalBalance").getAsLong() - paid);
            JsonObject activity = balances(state, driverId, ALL);
            activity.addProperty("driverId", driverId);
            activity.addProperty("time", EntryApi.now());
            activity.addProperty("description", call.param("description"));
            activity.addProperty("transactionNumber", String.valueOf(state.nextId()));
            activity.addProperty("accountType", "برداشت");
            activity.addProperty("deposit", 0);
            activity.addProperty("withdraw", paid);
            state.table("accountActivities").add(activity);
            return Reply.text("انتقال وجه با موفقیت انجام شد. شماره پیگیری: " + activity.get("transactionNumber").getAsString());
        });

        server.route("Api/DriverApi/InquirCarSmartCard", call -> {
            call.driver();
            JsonObject card = state.find("fleetCards", "cardNumber", digits(call.param("carSmartCard")));
            return card == null ? Reply.text("") : Reply.json(card);
        });

        server.route("Api/DriverApi/EditDriverAfterInquiry", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("driverId"));
            JsonObject card = state.find("fleetCards", "cardNumber", digits(call.param("carSmartCard")));
            if (card == null)
                return Reply.status(404, "کارت هوشمند ناوگان یافت نشد.");
            driver.add("carSmartCard", card.get("cardNumber"));
            return Reply.text("کارت هوشمند ناوگان " + card.get("cardNumber").getAsString() + " برای شما ثبت شد.");
        });

        server.route("Api/BillApi/GetAllBillByDriverId", call -> {
            EntryApi.ownDriver(call, call.param("DriverId"));
            return Reply.json(state.where("bills", "driverID", call.param("DriverId")));
        });

        server.route("Api/BuyPackageApi/GetBankAll", call -> {
            call.driver();
            return Reply.json(state.table("gates"));
        });
        for (JsonObject gate : state.table("gates")) {
            String logo = gate.get("className").getAsString() + ".png";
            server.route("Download/AdsPic/" + logo, call -> Reply.png(Files.readAllBytes(Paths.get("stubs/server/adspic", logo))));
        }

        // A package's amount must be its price; "Other" takes any amount above zero.
        server.route("Api/BuyPackageApi/PostPreBuyPackage", call -> {
            JsonObject driver = call.driver();
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            String pack = body.get("PricePackageClassName").getAsString();
            JsonObject price = state.find("packages", "className", pack);
            JsonObject gate = state.find("gates", "className", body.get("BankName").getAsString());
            long amount = amount(body.get("Amount").getAsString());
            boolean accepted = gate != null && gate.get("isShow").getAsBoolean() && amount > 0
                    && body.get("UserName").getAsString().equals(driver.get("mobile").getAsString())
                    && (price == null ? pack.equals("Other") : price.get("amount").getAsLong() == amount);
            JsonObject reply = new JsonObject();
            reply.addProperty("isSuccess", accepted);
            if (accepted) {
                JsonObject purchase = new JsonObject();
                purchase.addProperty("refId", String.valueOf(state.nextId()));
                purchase.add("driverID", driver.get("driverID"));
                purchase.addProperty("amount", amount);
                purchase.addProperty("package", pack);
                purchase.add("bankName", gate.get("className"));
                state.table("purchases").add(purchase);
                reply.add("msg", purchase.get("refId"));
            }
            return Reply.json(reply);
        });

        server.route("BuyPackage/RedirectVPOSApi", call -> {
            JsonObject purchase = state.find("purchases", "refId", call.param("RefId"));
            if (purchase == null)
                return Reply.status(404, "پرداختی با این شناسه یافت نشد.");
            return Reply.text("پرداخت انجام نشد: مبلغ " + purchase.get("amount").getAsLong() + " ریال پرداخت نشده است و اعتبار شما تغییری نکرد.");
        });

        server.route("services/v3/EasyCharge/topup", call -> {
            String phone = digits(call.param("cellphone")), type = call.param("type");
            long amount = amount(call.param("amount"));
            if (!phone.matches("09\\d{9}") || !Arrays.asList("MTN", "MTN!", "MCI", "RTL").contains(type)
                    || !Arrays.asList(1000L, 2000L, 5000L, 10000L, 20000L).contains(amount))
                return failed("درخواست شارژ معتبر نیست.");
            return paymentPage(server, "شارژ " + type + " برای " + phone, amount);
        });

        server.route("services/v3/EasyCharge/bill", call -> {
            String bill = digits(call.param("billId")), payment = digits(call.param("paymentId"));
            if (!digits(call.param("cellphone")).matches("09\\d{9}") || !bill.matches("\\d{6,13}") || !payment.matches("\\d{6,13}")
                    || !checkDigit(bill) || !checkDigit(bill + payment))
                return failed("شناسه قبض یا شناسه پرداخت معتبر نیست.");
            // The payment id starts with the amount in thousands of rials; its last five digits
            // are the year, the period and two check digits.
            return paymentPage(server, "قبض " + bill, Long.parseLong(payment.substring(0, payment.length() - 5)) * 1000);
        });

        server.route("services/v3/EasyCharge/pay", call -> {
            JsonObject payment = state.find("servicePayments", "id", call.param("id"));
            if (payment == null)
                return Reply.status(404, "پرداختی با این شناسه یافت نشد.");
            return Reply.text("پرداخت انجام نشد: " + payment.get("description").getAsString() + "، مبلغ "
                    + payment.get("amount").getAsLong() + " پرداخت نشده است.");
        });
    }

    /** The driver's balances in the wallet of the type, or in all of them. */
    private static JsonObject balances(State state, String driverId, int type) {
        long total = 0, block = 0;
        for (JsonObject wallet : state.table("wallets"))
            if (wallet.get("driverID").getAsString().equals(driverId) && (type == ALL || wallet.get("iranbarTypeWallet").getAsInt() == type)) {
                total += wallet.get("totalBalance").getAsLong();
                block += wallet.get("totalBlock").getAsLong();
            }
        JsonObject balances = new JsonObject();
        balances.addProperty("availableBalance", total - block);
        balances.addProperty("totalBalance", total);
        balances.addProperty("totalBlock", block);
        return balances;
    }

    /** The calling driver's bank account, refused with 404 when it is none of theirs. */
    private static JsonObject ownAccount(State state, Call call, String accountMemberId) {
        JsonObject account = state.find("accounts", "accountMemberId", accountMemberId);
        if (account == null || !account.get("driverId").getAsString().equals(call.driver().get("driverID").getAsString()))
            throw new Reply.Failure(Reply.status(404, "حساب بانکی یافت نشد."));
        return account;
    }

    /** A service payment waiting on its page, as the top-up and bill service answers it. */
    private static Reply paymentPage(BackendServer server, String description, long amount) {
        JsonObject payment = new JsonObject();
        payment.addProperty("id", String.valueOf(server.state.nextId()));
        payment.addProperty("description", description);
        payment.addProperty("amount", amount);
        server.state.table("servicePayments").add(payment);
        JsonObject info = new JsonObject();
        info.addProperty("url", server.url() + "services/v3/EasyCharge/pay?id=" + payment.get("id").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "Success");
        reply.add("paymentInfo", info);
        return Reply.json(reply);
    }

    private static Reply failed(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "Failed");
        reply.addProperty("message", message);
        return Reply.json(reply);
    }

    /** Whether the last digit is the mod-11 check digit (weights 2 to 7 from the right) of the rest. */
    private static boolean checkDigit(String digits) {
        int sum = 0;
        for (int i = digits.length() - 2, weight = 2; i >= 0; i--, weight = weight == 7 ? 2 : weight + 1)
            sum += (digits.charAt(i) - '0') * weight;
        int rest = sum % 11;
        return digits.charAt(digits.length() - 1) - '0' == (rest < 2 ? 0 : 11 - rest);
    }

    /** The text with Persian and Arabic-Indic digits as ASCII ones. */
    private static String digits(String text) {
        StringBuilder ascii = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            ascii.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        return ascii.toString();
    }

    /** The amount the text names, or -1 when it names none. */
    private static long amount(String text) {
        try {
            return Long.parseLong(digits(text));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
