/*
 * Checks input and display rules: digit conversion, Jalali dates, the file path of a picked
 * document, numbers in words, and the refusals of the registration, password and login screens.
 * Screens are opened and driven with ServerTest's helpers, and each refusal is checked by the
 * toast or dialog text it raises.
 */
package transport.shata.developers.vara.com.shata;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.GregorianCalendar;

import transport.shata.developers.vara.com.shata.Fonts.FormatHelper;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.LoginPage.LoginPage;
import transport.shata.developers.vara.com.shata.Registers.CreatePassword;
import transport.shata.developers.vara.com.shata.Registers.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryRulesTest extends ServerTest {

    @Test
    public void digitsTurnPersianOnScreenAndBackToAscii() {
        // Only the ASCII digits change; the hyphen, the space and the Persian word pass through
        // untouched.
        assertEquals("۰۹۱۲-۳۴۵ ریال", FormatHelper.toPersianNumber("0912-345 ریال"));
        // Round trip: toEnNumber must undo toPersianNumber exactly, so "0912-345" comes back
        // unchanged.
        assertEquals("0912-345", Utils.toEnNumber(FormatHelper.toPersianNumber("0912-345")));
    }

    @Test
    public void jalaliDatesAcrossYearAndLeapDay() {
        // GregorianCalendar months are zero-based, so month 2 is March; 21 March 2021 is the first
        // day of Jalali year 1400.
        assertEquals("1400/01/01", JalaliCalendar.getJalaliDate(new GregorianCalendar(2021, 2, 21).getTime()));
        // 20 March 2025 is Esfand 30, a day only a leap Jalali year has, so 1403 must be counted
        // as leap.
        assertEquals("1403/12/30", JalaliCalendar.getJalaliDate(new GregorianCalendar(2025, 2, 20).getTime()));
        // 12 December 2026 checks the month and day arithmetic away from the year boundary: it
        // must come out as 1405/09/21.
        assertEquals("1405/09/21", JalaliCalendar.getJalaliDate(new GregorianCalendar(2026, 11, 12).getTime()));
        // A null date gives an empty string rather than an exception.
        assertEquals("", JalaliCalendar.getJalaliDate(null));
    }

    /** The document provider's row for the picked document. */
    private void picked(Uri document, String id) {
        // Registers a one-row cursor with a single document_id column on the shadow content
        // resolver, so a query for that URI returns the given id.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList("document_id"));
        row.setResults(new Object[][]{{id}});
        shadowOf(context().getContentResolver()).setCursor(document, row);
    }

    @Test
    public void aPickedDocumentHasAPathOnlyWhenItIsAnExternalImage() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "bar.jpg");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/");
        // The inserted image's row id is the last segment of the returned URI, and it is reused
        // below to build the document URI.
        Uri stored = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // %3A is an encoded colon, so the document id reads "image:" followed by the MediaStore
        // row id.
        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + stored.getLastPathSegment());
        picked(image, "image:" + stored.getLastPathSegment());
        // The resolved path must carry the row's relative path and display name, here "/DCIM/bar".
        assertTrue(Utils.getPath(context(), image).contains("/DCIM/bar"));

        Uri download = Uri.parse("content://com.android.providers.downloads.documents/document/9017");
        picked(download, "9017");
        // A downloads document yields null even though a cursor is registered for it.
        assertNull(Utils.getPath(context(), download));
    }

    @Test
    public void numbersInWordsIgnoreSeparators() {
        assertEquals("یک میلیون و دویست و پنجاه هزار", NumToPersian.parse("1,250,000"));
        assertEquals("سیصد و دوازده هزار و هفت", NumToPersian.parse("312\u066c007"));
        // Zero still gets its own word instead of an empty result.
        assertEquals("صفر", NumToPersian.parse("0"));
    }

    @Test
    public void registrationRefusesABadMobileCardOrPassword() {
        Intent data = new Intent().putExtra("name", "رضا").putExtra("family", "کریمی").putExtra("father", "محمد")
                .putExtra("melicode", "0023456789").putExtra("driver_smart_card", "2345678")
                .putExtra("mobile", "0935111223").putExtra("driverid", "102");
        // Each attempt gets its own copy of the base intent, so extras overridden for a later
        // attempt leave data unchanged.
        Register register = open(Register.class, new Intent(data).setClass(context(), Register.class));
        // The mobile extra has ten digits, one short of the eleven used in the second attempt, so
        // this click is refused with the mobile-format toast.
        click(register, R.id.register);
        assertEquals("شماره موبایل خود را به شکل صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
        // With an eleven-digit mobile the mobile check passes, and the five-digit smart card is
        // the next field refused.
        register = open(Register.class, new Intent(data).setClass(context(), Register.class).putExtra("mobile", "09351112233").putExtra("driver_smart_card", "23456"));
        click(register, R.id.register);
        assertEquals("کد هوشمند راننده را به صورت صحیح وارد نمائید.", ShadowToast.getTextOfLatestToast());

        CreatePassword password = open(CreatePassword.class, new Intent(context(), CreatePassword.class).putExtra("id", "102"));
        type(password, R.id.pass, "4321");
        type(password, R.id.repass, "4322");
        // Mismatched entries are refused before any length check runs.
        click(password, R.id.confirm);
        assertTrue(dialogText().contains("رمز عبور انتخابی یکسان نمی باشد"));
        // Three equal characters pass the match check and fail the four-character minimum named in
        // the message.
        type(password, R.id.pass, "432");
        type(password, R.id.repass, "432");
        click(password, R.id.confirm);
        assertTrue(dialogText().contains("رمز انتخابی حداقل باید 4 کاراکتر باشد"));
    }

    @Test
    public void loginRefusesEmptyFields() {
        LoginPage login = open(LoginPage.class);
        // With both fields empty, the mobile is reported first; the password message appears only
        // after a mobile is typed.
        click(login, R.id.login);
        assertTrue(dialogText().contains("شماره همراه خود را وارد نمائید."));
        type(login, R.id.mobile, "09121234567");
        click(login, R.id.login);
        assertTrue(dialogText().contains("رمز عبور را وارد نمایید"));
    }
}
