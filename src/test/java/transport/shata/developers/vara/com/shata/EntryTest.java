package transport.shata.developers.vara.com.shata;

import org.junit.Test;

import transport.shata.developers.vara.com.shata.LoginPage.LoginPage;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;

import static org.junit.Assert.assertTrue;

public class EntryTest extends ServerTest {

    @Test
    public void logsInToTheMainPageWithTheDrawerHeader() {
        Prepage prepage = open(Prepage.class);
        click(prepage, R.id.login);
        LoginPage login = follow(prepage, LoginPage.class);
        type(login, R.id.mobile, "09121234567");
        type(login, R.id.pass, "1234");
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        MainPage main = follow(login, MainPage.class);
        openDrawer(main);
        waitFor("credit", () -> text(main).contains("5,000,000 ریال"));
        assertTrue(text(main), text(main).contains("علی رضایی") && text(main).contains("09121234567"));
    }
}
