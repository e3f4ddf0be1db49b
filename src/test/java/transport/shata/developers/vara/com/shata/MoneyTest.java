package transport.shata.developers.vara.com.shata;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import standin.Reply;

import transport.shata.developers.vara.com.shata.Account.AccountActivity;
import transport.shata.developers.vara.com.shata.Account.Accounts;
import transport.shata.developers.vara.com.shata.Account.NewAccount;
import transport.shata.developers.vara.com.shata.ChargeGhabz.BarcodeGhabz;
import transport.shata.developers.vara.com.shata.ChargeGhabz.BuyCharge;
import transport.shata.developers.vara.com.shata.ChargeGhabz.FirstPage;
import transport.shata.developers.vara.com.shata.ChargeGhabz.PayGhabz;
import transport.shata.developers.vara.com.shata.Inquiry.InquiryActivity;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Payments.PaymentPage;
import transport.shata.developers.vara.com.shata.Payments.WebViews;
import transport.shata.developers.vara.com.shata.Tarakonesh.BarMali;
import transport.shata.developers.vara.com.shata.TransferAmount.TransferAmountActivity;
import transport.shata.developers.vara.com.shata.customView.PriceTextEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet, payments, bank accounts, transfers, fleet-card inquiry, top-up, bills and waybills,
 * reached from the main page or its drawer, against the backend stand-in.
 * A tall screen keeps every row of the short lists on it.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class MoneyTest extends ServerTest {

    @Test
    public void waybillsListAndSearchByWeight() {
        loggedIn("101");
        // Row 0 of the financial tiles leads to the waybill list.
        BarMali bills = follow(mainPageRow(0), BarMali.class);
        waitFor("waybills", () -> text(bills).contains("شماره بارنامه: 7002"));
        assertTrue(text(bills), text(bills).contains("نوع کالا: سیمان") && text(bills).contains("تاریخ: 1403/02/14"));
        // Waybill 7003 belongs to another driver, so the list must be filtered to the logged-in
        // driver.
        assertFalse("another driver's waybill", text(bills).contains("7003"));
        click(bills, R.id.search_btn);
        // Search matches on weight: typing 185 keeps waybill 7002 and drops 7001.
        type(bills, R.id.search, "185");
        assertTrue(text(bills).contains("شماره بارنامه: 7002") && !text(bills).contains("شماره بارنامه: 7001"));
    }

    @Test
    public void walletShowsItsThreeTabsAndItsActivity() {
        loggedIn("101");
        MainPage main = open(MainPage.class);
        click(main, R.id.wallet);
        AccountActivity wallet = follow(main, AccountActivity.class);
        // Balances and the list arrive from the server asynchronously, so the test waits for both
        // activity rows before reading anything.
        waitFor("activity list", () -> ((RecyclerView) wallet.findViewById(R.id.activityList)).getChildCount() == 2);
        // The available balance equals the two wallet balances shown below it: 5,000,000 +
        // 10,500,000 = 15,500,000.
        assertEquals("15,500,000", shown(wallet, R.id.availableBalance));
        assertEquals("5,000,000", shown(wallet, R.id.totalBalanceCharge));
        assertEquals("10,500,000", shown(wallet, R.id.availableBalanceLoad));
        assertEquals("2,000,000", shown(wallet, R.id.totalBlockLoad));
        String list = text(wallet.findViewById(R.id.activityList));
        // Order is checked by position in the list text: the 12,500,000 credit must come before
        // the 5,000,000 one.
        assertTrue(list, list.indexOf("+ 12,500,000") < list.indexOf("+ 5,000,000") && list.contains("شماره تراکنش : 880002"));

        // Dropping the wallet of type 0 leaves only the load wallet, so the charge total must show
        // empty while the load balance is unchanged.
        server.state.table("wallets").removeIf(w -> w.get("iranbarTypeWallet").getAsInt() == 0);
        // A fresh activity is opened so it reloads from the changed table.
        AccountActivity noCharge = open(AccountActivity.class);
        waitFor("activity list without a charge wallet", () -> ((RecyclerView) noCharge.findViewById(R.id.activityList)).getChildCount() == 2);
        assertEquals("", shown(noCharge, R.id.totalBalanceCharge));
        assertEquals("10,500,000", shown(noCharge, R.id.availableBalanceLoad));
    }

    @Test
    public void smartCardInquiryAttachesTheFleetCard() {
        loggedIn("101");
        // Drawer row 1 leads to the fleet-card inquiry.
        InquiryActivity inquiry = follow(drawerRow(1), InquiryActivity.class);
        type(inquiry, R.id.smartCard, "5556660");
        click(inquiry, R.id.btnSend);
        // An unknown code gets the server's refusal as a dialog, and the field stays enabled so
        // the driver can retype the code.
        waitFor("unknown code", () -> dialogText().contains("کد وارد شده معتبر نمی باشد."));
        assertTrue("the code can be corrected", inquiry.findViewById(R.id.smartCard).isEnabled());
        dialog().dismiss();
        type(inquiry, R.id.smartCard, "5556667");
        click(inquiry, R.id.btnSend);
        waitFor("inquiry", () -> inquiry.findViewById(R.id.lytInquiryResult).getVisibility() == View.VISIBLE);
        assertTrue(text(inquiry), text(inquiry).contains("تریلی کفی") && text(inquiry).contains("1398") && text(inquiry).contains("فعال"));
        // Confirming the result attaches the card: the activity finishes and the driver's record
        // holds the code in carSmartCard.
        click(inquiry, R.id.btnOk);
        waitFor("attached", inquiry::isFinishing);
        assertEquals("5556667", server.state.find("drivers", "driverID", "101").get("carSmartCard").getAsString());

        // The route now answers with a plain text body; the screen must show it as a message and
        // keep the field editable.
        server.route("Api/DriverApi/InquirCarSmartCard", call -> Reply.text("سامانه ناوگان در دسترس نیست."));
        InquiryActivity again = open(InquiryActivity.class);
        type(again, R.id.smartCard, "5556667");
        click(again, R.id.btnSend);
        waitFor("plain message", () -> dialogText().contains("سامانه ناوگان در دسترس نیست."));
        assertTrue(again.findViewById(R.id.smartCard).isEnabled());
    }

    @Test
    public void creditWithNoAmountIsRefusedAndAPackageGoesToAGatewayPageThatAnswersUnpaid() throws Exception {
        loggedIn("101");
        PaymentPage payment = follow(mainPageRow(1), PaymentPage.class);
        // Confirming before choosing an amount or a package is refused at once with a dialog.
        click(payment, R.id.confirm);
        assertTrue("no amount, no package: " + dialogText(), dialogText().contains("مبلغ نمی تواند خالی باشد"));
        dialog().dismiss();
        RecyclerView packages = (RecyclerView) payment.findViewById(R.id.recycle);
        // Five packages come from the server; tapping the first opens a dialog of gateways.
        waitFor("packages", () -> packages.getChildCount() == 5);
        packages.getChildAt(0).performClick();
        waitFor("gateways", () -> dialog() != null && dialog().findViewById(R.id.lin) != null);
        ViewGroup gates = (ViewGroup) dialog().findViewById(R.id.lin);
        // Only two gateways are listed, because one is left out as hidden.
        assertEquals("the hidden gateway is left out", 2, gates.getChildCount());
        ((ViewGroup) gates.getChildAt(0)).getChildAt(0).performClick();
        // The gateway is opened through an ACTION_VIEW intent whose query carries the package
        // amount, its class name and the bank.
        waitFor("gateway page", () -> peekStarted(payment) != null);
        Intent page = nextStarted(payment);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("&Amount=8000000&StatusClassName=PlatinumPackage&BankName=Mellat"));
        assertTrue(fetch(page.getDataString()).startsWith("پرداخت انجام نشد"));
        assertEquals(5000000, server.state.find("drivers", "driverID", "101").get("credit").getAsInt());
    }

    @Test
    public void paymentReturnOpensThePaymentPageAndShowsTheFailure() {
        loggedIn("101");
        // The return link carries Status=OK, yet the page still reports a payment error, so the
        // status in the link alone does not count as paid.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("return://iranbarnet?Authority=000000000000000000000000000000123456&Status=OK"));
        // The manifest routes this return scheme and host to PaymentPage.
        assertEquals(PaymentPage.class.getName(), context().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        open(PaymentPage.class, back);
        assertTrue(dialogText(), dialogText().contains("خطا در پرداخت"));
    }

    @Test
    public void bankAccountIsRefusedWhenWrongThenAddedAndDeleted() {
        loggedIn("101");
        // Drawer row 3 leads to the bank accounts; the driver starts with one account.
        Accounts accounts = follow(drawerRow(3), Accounts.class);
        waitFor("accounts", () -> text(accounts).contains("علی رضایی\n0101234567001"));
        click(accounts, R.id.addAccount);
        NewAccount form = follow(accounts, NewAccount.class);
        // The four banks must load from the server before one can be selected.
        waitFor("banks", () -> ((Spinner) form.findViewById(R.id.bank)).getCount() == 4);
        ((Spinner) form.findViewById(R.id.bank)).setSelection(3);
        type(form, R.id.accountNumber, "4455667788");
        type(form, R.id.accountOwner, "علی رضایی");
        type(form, R.id.accountOwnerCode, "0012345678");
        type(form, R.id.sheba, "560120000000004455667788");
        click(form, R.id.addAccount);
        // An empty card number is caught on the form itself and shown as a toast.
        assertEquals("تمامی موارد را کامل نمایید", ShadowToast.getTextOfLatestToast());
        type(form, R.id.cardNumber, "610433123456789");
        click(form, R.id.addAccount);
        // A 15-digit card passes the form but is refused in a dialog; the 16-digit number that
        // follows is accepted.
        waitFor("refusal", () -> dialogText().contains("شماره کارت باید 16 رقم باشد."));
        type(form, R.id.cardNumber, "6104331234567899");
        click(form, R.id.addAccount);
        waitFor("added", () -> dialogText().contains("حساب بانکی با موفقیت ثبت شد."));
        // Confirming the success dialog closes the form.
        confirmDialog();
        assertTrue(form.isFinishing());

        Accounts again = open(Accounts.class);
        waitFor("new account", () -> text(again).contains("بانک ملت"));
        RecyclerView list = (RecyclerView) again.findViewById(R.id.list);
        // Row 1 is the new account, after the one the driver already had; its delete asks for
        // confirmation first.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        confirmDialog();
        waitFor("deleted", () -> dialogText().contains("حساب بانکی حذف شد.") && !text(again).contains("بانک ملت"));
        // Only the original account is left in the table.
        assertEquals(1, server.state.where("accounts", "driverId", "101").size());

        // With the bank table empty there is nothing to select, and loading the empty list raises
        // no dialog.
        server.state.table("banks").clear();
        NewAccount noBanks = open(NewAccount.class);
        waitFor("empty bank list", () -> dialog() == null);
        for (int field : new int[]{R.id.accountNumber, R.id.accountOwner, R.id.accountOwnerCode, R.id.cardNumber, R.id.sheba})
            type(noBanks, field, "6104331234567899");
        // Every text field holds a value, so the toast can only come from the missing bank.
        click(noBanks, R.id.addAccount);
        assertEquals("no bank to choose", "تمامی موارد را کامل نمایید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferShowsTheOwnerAndFeeThenMovesTheAmount() {
        loggedIn("101");
        TransferAmountActivity transfer = follow(drawerRow(2), TransferAmountActivity.class);
        Spinner to = (Spinner) transfer.findViewById(R.id.spinnerAccountMembers);
        Spinner from = (Spinner) transfer.findViewById(R.id.spinnerFinnotechInfos);
        // Index 0 of each spinner is not a real choice: sending with an amount but the default
        // destination asks for one, so the test picks index 1 of both.
        waitFor("accounts", () -> to.getCount() == 2 && from.getCount() == 3);
        click(transfer, R.id.btnSend);
        // The checks run in order: the amount first, then the destination.
        assertTrue(dialogText().contains("مبلغ نمی تواند خالی باشد."));
        type(transfer, R.id.edit_price, "1000000");
        click(transfer, R.id.btnSend);
        assertTrue(dialogText().contains("حساب مقصد را انتخاب کنید."));
        to.setSelection(1);
        from.setSelection(1);
        click(transfer, R.id.btnSend);
        // Sending first runs a sheba inquiry, which shows the owner, the sheba number, the amount
        // and a 5000 fee before anything moves.
        waitFor("inquiry", () -> transfer.findViewById(R.id.lytShebaResult).getVisibility() == View.VISIBLE);
        String owner = text(transfer.findViewById(R.id.shebaResult));
        assertTrue(owner, owner.contains("علی") && owner.contains("رضایی") && owner.contains("IR120170000000101234567001")
                && owner.contains("1,000,000") && owner.contains("5000"));
        type(transfer, R.id.description, "تسویه");
        // Only the OK on the inquiry result performs the transfer.
        click(transfer, R.id.btnOk);
        waitFor("transfer", () -> text(transfer.findViewById(R.id.result)).contains("انتقال وجه با موفقیت انجام شد"));
        assertEquals(11495000, server.state.where("wallets", "driverID", "101").get(1).getAsJsonObject().get("totalBalance").getAsLong());

        // A plain text reply to the sheba inquiry must surface as a dialog message.
        server.route("Api/FinnotechApi/InquiryShabaNumber", call -> Reply.text("سرویس استعلام شبا در دسترس نیست."));
        TransferAmountActivity again = open(TransferAmountActivity.class);
        Spinner to2 = (Spinner) again.findViewById(R.id.spinnerAccountMembers);
        Spinner from2 = (Spinner) again.findViewById(R.id.spinnerFinnotechInfos);
        waitFor("accounts again", () -> to2.getCount() == 2 && from2.getCount() == 3);
        type(again, R.id.edit_price, "1000000");
        to2.setSelection(1);
        from2.setSelection(1);
        click(again, R.id.btnSend);
        waitFor("plain message", () -> dialogText().contains("سرویس استعلام شبا در دسترس نیست."));
    }

    @Test
    public void topUpOpensTheServicePaymentPageThatAnswersUnpaid() throws Exception {
        loggedIn("101");
        MainPage main = open(MainPage.class);
        // The top-up screen is reached through the combined charge and bill page.
        click(main, R.id.chargeGhabz);
        FirstPage first = follow(main, FirstPage.class);
        click(first, R.id.charge);
        BuyCharge charge = follow(first, BuyCharge.class);
        String page = buyCharge(charge, "09121234567");
        // The service page names the operator, the number and the amount the helper picked, and
        // says the top-up is unpaid.
        assertTrue(fetch(page).contains("شارژ MCI برای 09121234567، مبلغ 10000 پرداخت نشده است"));
    }

    @Test
    public void scannedBillIsCheckedAndGoesToTheServicePaymentPage() throws Exception {
        loggedIn("101");
        // Camera permission lets the barcode scanner open without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A controller is kept so the bill screen can be paused and resumed after the scanner
        // returns, as it is when the user comes back from another activity.
        ActivityController<PayGhabz> controller = Robolectric.buildActivity(PayGhabz.class).setup();
        PayGhabz bill = controller.get();
        click(bill, R.id.barcode);
        BarcodeGhabz scanner = follow(bill, BarcodeGhabz.class);
        // The scan result is fed in directly; handling it closes the scanner.
        scanner.handleResult(new Result("76543210001300000456020521", null, null, BarcodeFormat.CODE_128));
        assertTrue(scanner.isFinishing());
        // Pausing and resuming mimics the return from the scanner; the scanned ids must survive
        // it.
        controller.pause().resume();
        type(bill, R.id.phone, "09121234567");
        click(bill, R.id.buy);
        // Before paying, a dialog names the gas bill and the amount in toman.
        assertTrue(dialogText(), dialogText().contains("قبض گاز") && dialogText().contains("مبلغ قابل پرداخت: 456000 تومان"));
        confirmDialog();
        // Confirming starts the payment page and finishes the bill screen.
        waitFor("payment page", bill::isFinishing);
        String page = nextStarted(bill).getDataString();
        assertTrue(fetch(page).contains("قبض 7654321000130، مبلغ 4560000 پرداخت نشده است"));
    }

    @Test
    public void webViewLoadsTheGatewayPageOfItsExtras() throws Exception {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("refId", "4321");
        purchase.addProperty("amount", 8000000);
        server.state.table("purchases").add(purchase);
        Intent intent = new Intent(context(), WebViews.class).putExtra("ref", "4321").putExtra("price", "8000000");
        WebViews web = open(WebViews.class, intent);
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.pay_web)).getLastLoadedUrl();
        // The web view builds the gateway address from the server url and its two extras, adding
        // the package class name.
        assertEquals(server.url() + "BuyPackage/RedirectVPOSApi?RefId=4321&Price=8000000&StatusClassName=PlatinumPackage", loaded);
        assertTrue(fetch(loaded).startsWith("پرداخت انجام نشد"));
    }

    // --- rules the jobs rest on ---

    @Test
    public void payGhabzChecksBothCheckDigitsAndNamesTheServiceFromTheBillId() {
        // No login is needed: every case is judged at once on the screen, without waiting for a
        // reply.
        ActivityController<PayGhabz> controller = Robolectric.buildActivity(PayGhabz.class).setup();
        PayGhabz bill = controller.get();
        type(bill, R.id.phone, "09121234567");
        // Each case is a bill id, a payment id and the expected dialog text. The first two pass
        // and name their service: ...125 gives electricity and ...117 gives water, and 12300427
        // gives 12300 toman. A changed last digit of the bill id, a changed last digit of the
        // payment id, and a payment id that is too short all fail the check.
        String[][] cases = {
                {"1234567890125", "12300427", "قبض برق\nمبلغ قابل پرداخت: 12300 تومان"},
                {"1234567890117", "12300468", "قبض اب"},
                {"1234567890124", "12300427", "شناسه قبض یا شناسه پرداخت صحیح نمی باشد."},
                {"1234567890125", "12300428", "شناسه قبض یا شناسه پرداخت صحیح نمی باشد."},
                {"1234567890125", "1239", "شناسه قبض یا شناسه پرداخت صحیح نمی باشد."}};
        for (String[] c : cases) {
            type(bill, R.id.she_ghabz, c[0]);
            type(bill, R.id.she_pardakht, c[1]);
            // ids typed by hand stay when the user leaves the screen and comes back
            controller.pause().resume();
            click(bill, R.id.buy);
            // The ids are put in the failure message so a broken case can be told apart from the
            // others.
            assertTrue(c[0] + "/" + c[1] + ": " + dialogText(), dialogText().contains(c[2]));
            // Dismissing clears the dialog so the next case reads only its own.
            dialog().dismiss();
        }
    }

    @Test
    public void buyChargeChoosesTheOperatorFromThePrefix() throws Exception {
        loggedIn("101");
        // The prefix picks the operator: 0935 gives MTN, 0912 and 0990 give MCI, 0921 gives RTL,
        // and a +98 number is judged by the same digits after the country code.
        String[][] cases = {{"09351090123", "MTN"}, {"09121090123", "MCI"}, {"09901234567", "MCI"}, {"09211234567", "RTL"}, {"+989121090123", "MCI"}};
        for (String[] c : cases)
            assertTrue(c[0], fetch(buyCharge(open(BuyCharge.class), c[0])).contains("شارژ " + c[1] + " برای 0" + c[0].substring(c[0].length() - 10)));
    }

    @Test
    public void priceTextEditorGroupsDigitsAndSpellsTheAmount() {
        PriceTextEditor price = new PriceTextEditor(context());
        price.getPriceEditor().setText("1234567");
        // Grouping uses the default locale's separator, here a comma: 1234567 shows as 1,234,567
        // while getPrice returns the bare digits.
        assertEquals("1,234,567", Utils.toEnNumber(price.getPriceEditor().getText().toString()));
        assertEquals("1234567", price.getPrice());
        // The amount is also spelled out in words, followed by the currency.
        assertEquals("یک میلیون و دویست و سی و چهار هزار و پانصد و شصت و هفت \u0631\u064a\u0627\u0644", text(price.findViewById(R.id.edit_price_letter)).trim());
        price.getPriceEditor().setText("");
        assertEquals("---", text(price.findViewById(R.id.edit_price_letter)).trim());

        // With the navigate buttons shown, each press moves the price by 100,000; from an empty
        // field, decrease gives -100000.
        price.setShowNavigate(true);
        price.findViewById(R.id.btnPriceDecrease).performClick();
        assertEquals("-100000", price.getPrice());
        // Deleting all but the first character leaves a lone minus sign, which increase treats as
        // zero.
        price.getPriceEditor().getEditableText().delete(1, price.getPriceEditor().length());
        price.findViewById(R.id.btnPriceIncrease).performClick();
        assertEquals("a lone minus counts as zero", "100000", price.getPrice());

        Locale locale = Locale.getDefault();
        try {
            // Under a locale that groups with dots, appending a digit regroups the whole number,
            // and getPrice still strips the separators: 12.345.678 reads back as 12345678.
            Locale.setDefault(Locale.GERMANY);
            price.getPriceEditor().setText("1234567");
            price.getPriceEditor().append("8");
            assertEquals("12.345.678", Utils.toEnNumber(price.getPriceEditor().getText().toString()));
            assertEquals("12345678", price.getPrice());
        } finally {
            // The default locale is restored so later tests keep the comma grouping.
            Locale.setDefault(locale);
        }
    }

    // --- helpers ---

    private void idle() {
        // Runs the main looper's queued tasks so the posted effects of clicks happen before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main page, with the financial tile of the row tapped. */
    private MainPage mainPageRow(int row) {
        MainPage main = open(MainPage.class);
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.mali);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which the
        // tall screen qualifier prevents.
        tiles.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cardview1).performClick();
        idle();
        return main;
    }

    /** The main page, with the drawer's row tapped. */
    private MainPage drawerRow(int row) {
        MainPage main = open(MainPage.class);
        // Delegates to the overload that takes the page, then returns the page so the caller can
        // follow where it leads.
        drawerRow(main, row);
        return main;
    }

    /** Buys a 10,000 toman top-up for the number; the address of the payment page that opens. */
    private String buyCharge(BuyCharge charge, String phone) {
        // Picks the ordinary top-up type and the 10,000 amount before buying; the screen finishes
        // once the payment page is started.
        type(charge, R.id.phone, phone);
        click(charge, R.id.mamuli);
        click(charge, R.id.dahhezar);
        click(charge, R.id.buy);
        waitFor("payment page", charge::isFinishing);
        // The payment page address is the data of the intent the screen started.
        return nextStarted(charge).getDataString();
    }

    private void confirmDialog() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The page at the address, as a browser would load it. */
    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // For statuses of 400 and above getInputStream throws, so the page is read from the error
        // stream instead.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; )
                bytes.write(b);
            // Bytes are decoded as UTF-8 only after all of them are read, so multi-byte Persian
            // characters are never split.
            return bytes.toString("UTF-8");
        }
    }

    private static String shown(Activity activity, int id) {
        // Numbers on screen go through Utils.toEnNumber before they are compared with the
        // Latin-digit strings of the asserts.
        return Utils.toEnNumber(((TextView) activity.findViewById(id)).getText().toString());
    }
}
