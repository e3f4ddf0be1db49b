package transport.shata.developers.vara.com.shata;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import transport.shata.developers.vara.com.shata.AboutUs.AboutUs;
import transport.shata.developers.vara.com.shata.Entity.MainButtonItem;
import transport.shata.developers.vara.com.shata.ForgetPassword.ForgetPassword;
import transport.shata.developers.vara.com.shata.Inbox.Inbox;
import transport.shata.developers.vara.com.shata.Inbox.MessageDetails;
import transport.shata.developers.vara.com.shata.LoginPage.LoginPage;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Profile.Edit_Profile;
import transport.shata.developers.vara.com.shata.Registers.CheckUserInfo;
import transport.shata.developers.vara.com.shata.Registers.CreatePassword;
import transport.shata.developers.vara.com.shata.Registers.Register;
import transport.shata.developers.vara.com.shata.SendComment.SendComment;

import standin.EntryApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entry flows run end to end against the requests answered by server.
 */
public class EntryTest extends ServerTest {

    /**
     * Returns the MainPage started by a successful login, or null when login ends in an error
     * dialog.
     */
    private MainPage logIn(String mobile, String password) {
        Prepage prepage = open(Prepage.class);
        click(prepage, R.id.login);
        LoginPage login = follow(prepage, LoginPage.class);
        type(login, R.id.mobile, mobile);
        type(login, R.id.pass, password);
        click(login, R.id.login);
        // Waiting on either outcome keeps a refused login from running out the wait.
        waitFor("login", () -> login.isFinishing() || dialogText().startsWith("خطا"));
        return login.isFinishing() ? follow(login, MainPage.class) : null;
    }

    @Test
    public void startShowsSupportNumbersThatOpenTheDialer() {
        Prepage prepage = open(Prepage.class);
        assertTrue(text(prepage).contains("ثبت نام") && text(prepage).contains("ورود"));
        // The numbers arrive asynchronously, so support is clicked again until the dialog can be
        // shown.
        waitFor("the contact numbers", () -> {
            click(prepage, R.id.support);
            return dialog() != null;
        });
        ListView list = ((AlertDialog) dialog()).getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("02141234100", ((MainButtonItem) list.getAdapter().getItem(1)).getTitle());
        // Item 0 dials the first number; ACTION_DIAL only opens the dialer and places no call.
        shadowOf(list).performItemClick(0);
        Intent dial = nextStarted(prepage);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02141234000", dial.getDataString());
    }

    @Test
    public void registersWithKnownSmartCardsThenLogsIn() {
        Prepage prepage = open(Prepage.class);
        click(prepage, R.id.registering);
        CheckUserInfo check = follow(prepage, CheckUserInfo.class);
        // With every field empty, the national code is the first thing refused, before any
        // request.
        click(check, R.id.confirm);
        assertTrue(dialogText().contains("کد ملی راننده را وارد نمائید."));
        dialog().dismiss();

        // An unknown driver card with a valid car card reaches the server and gets its refusal.
        type(check, R.id.driver_smart_card, "1111111");
        type(check, R.id.car_smart_card, "8765432");
        click(check, R.id.confirm);
        waitFor("the refusal", () -> dialogText().contains("راننده ای با این کارت های هوشمند یافت نشد."));
        dialog().dismiss();

        type(check, R.id.driver_smart_card, "2345678");
        click(check, R.id.confirm);
        waitFor("the driver's data", () -> peekStarted(check) != null);
        // Register gets its own controller so it can be taken through back-and-return at 195.
        ActivityController<Register> form = Robolectric.buildActivity(Register.class, nextStarted(check)).setup();
        Register register = form.get();
        assertTrue(text(register).contains("رضا") && text(register).contains("0023456789"));
        click(register, R.id.register);
        follow(register, CreatePassword.class);
        form.pause().stop().restart().resume();
        // The message names the failure; after returning from CreatePassword the button must be
        // enabled again.
        assertTrue("register stays disabled after back", register.findViewById(R.id.register).isEnabled());
        // A new mobile number, so the account created here is the one that logs in at 206.
        type(register, R.id.mobile, "09351112244");
        click(register, R.id.register);
        CreatePassword password = follow(register, CreatePassword.class);
        type(password, R.id.pass, "4321");
        type(password, R.id.repass, "4321");
        click(password, R.id.confirm);
        waitFor("registration", password::isFinishing);
        follow(password, LoginPage.class);

        assertTrue(logIn("09351112244", "4321") != null);
    }

    @Test
    public void loginRefusesAWrongPassword() {
        // The seeded driver's password is 1234, so 9999 must be refused.
        assertNull(logIn("09121234567", "9999"));
        assertTrue(dialogText().contains("شماره همراه یا رمز عبور اشتباه است."));
    }

    @Test
    public void loginOpensTheMainPageWithTheDrawerHeader() {
        MainPage main = logIn("09121234567", "1234");
        openDrawer(main);
        // The drawer shows the credit grouped with commas; MainPage.amount keeps the bare digits.
        waitFor("credit", () -> text(main).contains("5,000,000 ریال"));
        assertTrue(text(main).contains("علی رضایی") && text(main).contains("09121234567"));
        assertEquals("5000000", MainPage.amount);
    }

    @Test
    public void forgottenPasswordShowsTheServersMessage() {
        LoginPage login = open(LoginPage.class);
        click(login, R.id.forget);
        ForgetPassword forget = follow(login, ForgetPassword.class);
        click(forget, R.id.recover);
        assertTrue(dialogText().contains("شماره همراه خود را وارد نمائید."));
        dialog().dismiss();
        type(forget, R.id.phone, "09121234567");
        click(forget, R.id.recover);
        waitFor("the message", () -> dialogText().contains("رمز عبور شما به شماره همراه 09121234567 پیامک شد."));
        // The screen must stay open until the message's positive button is pressed.
        assertFalse("closed before the message is read", forget.isFinishing());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the screen to close", forget::isFinishing);
    }

    @Test
    public void profileSavesANewMobileThatLoginThenTakes() {
        MainPage main = logIn("09121234567", "1234");
        // Drawer row 0 opens the profile.
        drawerRow(main, 0);
        Edit_Profile profile = follow(main, Edit_Profile.class);
        waitFor("the profile", () -> text(profile).contains("7654321"));
        type(profile, R.id.mobile, "09127777777");
        click(profile, R.id.register);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the save", profile::isFinishing);
        // The success message is still showing after the profile screen has finished.
        assertTrue(dialogText().contains("اطلاعات شما با موفقیت ویرایش شد."));

        // The change is kept by the server: the old mobile no longer logs in, and the new one does
        // with the same password.
        assertNull(logIn("09121234567", "1234"));
        assertTrue(logIn("09127777777", "1234") != null);
    }

    @Test
    public void drawerOpensAboutLocationSettingsAndContactChannels() {
        // Sets the session for driver 101 without going through the login screens.
        loggedIn("101");
        MainPage main = open(MainPage.class);
        // Drawer positions used here: 6 is about, 4 is location settings, 9 is contact channels.
        drawerRow(main, 6);
        assertEquals(AboutUs.class.getName(), nextStarted(main).getComponent().getClassName());
        // nextStarted only records the intent, so AboutUs is opened separately to check its text.
        assertTrue(text(open(AboutUs.class)).contains("ایرانبار"));
        drawerRow(main, 4);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", nextStarted(main).getAction());
        // The channels load asynchronously; the row is tapped again until the list has an adapter.
        waitFor("the contact channels", () -> {
            drawerRow(main, 9);
            return ((AlertDialog) dialog()).getListView().getAdapter() != null;
        });
        assertEquals(4, ((AlertDialog) dialog()).getListView().getAdapter().getCount());
    }

    @Test
    public void supportTicketThreadReplyAndDelete() {
        loggedIn("101");
        MainPage main = open(MainPage.class);
        waitFor("the contact list", () -> {
            click(main, R.id.support);
            return ((AlertDialog) dialog()).getListView().getAdapter() != null;
        });
        // Item 3 of the contact list opens the ticket form.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(3);
        SendComment send = follow(main, SendComment.class);
        type(send, R.id.subject, "تاخیر در پرداخت");
        type(send, R.id.content, "کرایه بار هنوز واریز نشده است");
        click(send, R.id.confrim);
        waitFor("the ticket", send::isFinishing);

        // The first form has finished, so the inbox is reached from a fresh one.
        SendComment again = open(SendComment.class);
        click(again, R.id.inbox);
        Inbox inbox = follow(again, Inbox.class);
        RecyclerView tickets = inbox.findViewById(R.id.list);
        waitFor("the inbox", () -> text(inbox).contains("تاخیر در پرداخت"));
        row(tickets, 0).findViewById(R.id.cardview1).performClick();
        Intent thread = nextStarted(inbox);
        MessageDetails details = open(MessageDetails.class, thread);
        waitFor("the thread", () -> text(details).contains("کرایه بار هنوز واریز نشده است"));
        type(details, R.id.answer, "لطفا پیگیری کنید");
        click(details, R.id.send);
        waitFor("the reply", () -> text(details).contains("لطفا پیگیری کنید"));

        // A reply added on the server shows only when the thread is reopened with the same intent.
        EntryApi.supportReply(server, thread.getStringExtra("message_id"), "واریز انجام شد");
        MessageDetails reloaded = open(MessageDetails.class, thread);
        waitFor("support's reply", () -> text(reloaded).contains("واریز انجام شد"));

        row(tickets, 0).findViewById(R.id.delete_message).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> tickets.getAdapter().getItemCount() == 0);
        // Deleting the only ticket must empty both the list and the server's surveys table.
        assertTrue(server.state.table("surveys").isEmpty());
    }

    /** A support ticket of driver 101 and the intent that opens its thread. */
    private Intent ticket(int id, String comment) {
        JsonObject survey = new JsonObject();
        survey.addProperty("driverSurveyID", id);
        survey.addProperty("driverID", "101");
        survey.addProperty("subject", "پیگیری بار");
        survey.addProperty("comment", comment);
        survey.addProperty("status", 0);
        survey.addProperty("surveyDate", "2024-01-01T10:00:00");
        server.state.table("surveys").add(survey);
        return new Intent(context(), MessageDetails.class).putExtra("message_id", id + "");
    }

    @Test
    public void aReplyGoesToTheTicketOfItsOwnThread() {
        loggedIn("101");
        // Two threads open at once; the reply typed in the first must land in the first thread.
        MessageDetails first = open(MessageDetails.class, ticket(901, "بار هنوز آماده نیست"));
        MessageDetails second = open(MessageDetails.class, ticket(902, "کرایه واریز نشده است"));
        waitFor("both threads", () -> text(first).contains("بار هنوز آماده نیست") && text(second).contains("کرایه واریز نشده است"));
        type(first, R.id.answer, "لطفا پیگیری کنید");
        click(first, R.id.send);
        waitFor("the reply", () -> text(first).contains("لطفا پیگیری کنید"));
        // The first thread must still show its own ticket, not the other open thread's.
        assertTrue(text(first), text(first).contains("بار هنوز آماده نیست"));
    }

    @Test
    public void aLostConnectionIsToldAndTheDriverCanTryAgain() {
        loggedIn("101");
        // The server is stopped before any screen opens, so every request below fails.
        server.stop();
        SendComment send = open(SendComment.class);
        type(send, R.id.subject, "تاخیر در پرداخت");
        type(send, R.id.content, "کرایه بار هنوز واریز نشده است");
        click(send, R.id.confrim);
        waitFor("the failed send", () -> dialogText().contains("خطا در ثبت درخواست مجددا تلاش نمائید."));
        // After a failed send the button is enabled again so the driver can retry.
        assertTrue(send.findViewById(R.id.confrim).isEnabled());
        dialog().dismiss();

        open(Inbox.class);
        waitFor("the failed inbox", () -> dialogText().contains("خطا در بروزرسانی اطلاعات"));
        dialog().dismiss();
        open(MessageDetails.class, new Intent(context(), MessageDetails.class).putExtra("message_id", "901"));
        waitFor("the failed thread", () -> dialogText().contains("خطا در بروزرسانی اطلاعات"));
        dialog().dismiss();

        CreatePassword password = open(CreatePassword.class, new Intent(context(), CreatePassword.class).putExtra("id", "102"));
        type(password, R.id.pass, "4321");
        type(password, R.id.repass, "4321");
        click(password, R.id.confirm);
        waitFor("the failed registration", () -> dialogText().contains("خطا در ثبت درخواست مجددا تلاش نمائید."));
    }
}
