/*
 * Central static configuration for the app: a shared Gson instance for JSON mapping, request
 * codes, notification ids and channel ids, fixed URLs for outside services, and one method per
 * backend endpoint. Each endpoint method joins main_address with a fixed path on every call, so
 * the URL it returns follows whatever main_address holds at that moment. A method whose path ends
 * in '=' or '/' returns a prefix that the caller completes by appending a value. The other
 * endpoint methods return a complete URL. The public static fields are the only state.
 */
package transport.shata.developers.vara.com.shata.Libraries;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppConfig {
    /**
     * JSON keys match Java field names exactly (IDENTITY). Characters such as '<', '>', '&' and
     * '=' are written literally rather than as unicode escapes. Null fields are written as "key":
     * null instead of being dropped. Date fields are written and parsed as year-month-day, a
     * literal 'T', then 24-hour time to the second, with no zone or milliseconds. Changing any of
     * these settings changes the payload format for every caller that shares this instance.
     */
    public static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .disableHtmlEscaping()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();
    /**
     * Public and not final, so assigning a new value redirects every endpoint method below on its
     * next call. It must end with '/' because paths are appended with no separator: base plus
     * 'api/ContactApi/GetContact' yields one joined URL.
     */
    public static String main_address = "https://api.cargo-hub.example/";
    /**
     * This is an absolute URL that does not depend on main_address, so changing the base address
     * leaves it as it is.
     */
    public static String bpcard_locations = "https://www.bpcard.ir/api/Iranbarapi";
    /**
     * The five int constants hold distinct values from 10 to 14, so a check that matches one of
     * them never matches another.
     */
    public static int ADMIN_MESSAGE_REQUEST_CODE = 10;
    public static int ADMIN_MESSAGE_NOTIFY_ID = 11;
    public static int REQUEST_EXTERNAL_STORAGE = 12;
    /**
     * The two channel id strings differ from each other, so they name two separate channels.
     */
    public static String NOTIFY_CHANNEL_ID = "iranbarNotifyChannelID";
    public static int NOTIFICATION_ID = 14;
    public static int NOTIFICATION_REQUEST_CODE = 13;
    public static String NOTIFY_START_CHANNEL_ID = "iranbarNotifyStartChannelID";
    /**
     * Built once at class initialization from the value main_address has at that moment. Assigning
     * main_address later does not update entries 0 and 1. The array has four entries, holding each
     * of two addresses twice in a row, so a loop over every index visits each address twice.
     */
    public static String[] SERVER_ADDRESSES = new String[]{
            main_address, main_address,
            "https://api.cargo-hub-alt.example/", "https://api.cargo-hub-alt.example/"
    };
    //chargeBuy and sms static data
    public static String chargeBuy = "https://chr724.ir/services/v3/EasyCharge/topup";
    /**
     * These four service URLs are absolute and do not follow main_address. The two on the same
     * host differ only in their last path segment.
     */
    public static String payghabz = "https://chr724.ir/services/v3/EasyCharge/bill";
    public static String get_token_sms = "https://RestfulSms.com/api/Token";
    public static String fast_send = "https://RestfulSms.com/api/UltraFastSend";

    /**
     * Returns a prefix ending in 'DriverId='. For example, appending 42 gives main_address +
     * 'api/BillApi/GetBillByDriverId?DriverId=42'. Nothing here URL-encodes the appended value, so
     * a value containing '&', '#' or a space would change the query.
     */
    public static String allBarname() {
        return main_address + "api/BillApi/GetBillByDriverId?DriverId=";
    }

    public static String contactNumber() {
        return main_address + "api/ContactApi/GetContact";
    }

    /**
     * The trailing '/' means anything appended becomes the last path segment rather than a query
     * parameter: appending 7 gives '.../DriverLastBillLoad/7'.
     */
    public static String lastBarname() {
        return main_address + "api/BillLoads/DriverLastBillLoad/";
    }

    /**
     * This path starts with 'Api/' while others start with 'api/'. Each string is sent exactly as
     * written, so normalizing the case would change the requested path.
     */
    public static String allMessageDetails() {
        return main_address + "Api/driverMessageApi/GetAllDriverMessageBySurveyId?surveyid=";
    }

    /**
     * Takes the value after 'id=', whereas the next method expects it after 'driverId='. Each
     * query key must be appended to exactly as spelled.
     */
    public static String allMessages() {
        return main_address + "Api/driverSurveyApi/GetAllDriverSurvey?id=";
    }

    public static String allUnreadMessages() {
        return main_address + "Api/DriverSurveyApi/GetUnreadSurvey?driverId=";
    }

    /**
     * Returns a complete URL with no parameter slot, so any data for this call is not added to the
     * URL by this method.
     */
    public static String checkAppVersion() {
        return main_address + "api/ShataAppApi/GetAppByVersion";
    }

    public static String setDriverSurveyStatus() {
        return main_address + "Api/DriverSurveyApi/SetDriverSurveyStatus";
    }

    public static String sendMessage() {
        return main_address + "Api/driverMessageApi/AddDriverMessage";
    }

    public static String login() {
        return main_address + "api/DriverApi/LoginDriver";
    }

    /**
     * Ends in '/' like lastBarname(). Used unchanged, it requests the path with its trailing
     * slash.
     */
    public static String noeKeshande() {
        return main_address + "api/LoaderTypes/AllLoaderType/";
    }

    public static String elamHozoor() {
        return main_address + "api/DriverPresents/AddDriverPresent";
    }

    public static String mainPageSlides() {
        return main_address + "api/AdsPicApi/getall";
    }

    public static String karinAddInsurance() {
        return main_address + "Api/InsuranceApi/AddInsurance";
    }

    public static String karinAddOil() {
        return main_address + "Api/ChangeOilApi/AddChangeOil";
    }

    public static String karinGetInsurances() {
        return main_address + "Api/InsuranceApi/InsuranceHistory";
    }

    /**
     * Same controller segment as pardakhtGates(); the two differ only in their action name.
     */
    public static String pardakhtCharge() {
        return main_address + "Api/BuyPackageApi/PostPreBuyPackage";
    }

    public static String pardakhtGates() {
        return main_address + "Api/BuyPackageApi/GetBankAll";
    }

    public static String karinAddPeriodService() {
        return main_address + "Api/PeriodicServiceApi/AddPeriodicService";
    }

    public static String karinAddGas() {
        return main_address + "Api/FuelManagementApi/AddFuelManagement";
    }

    public static String karinServiceHistory() {
        return main_address + "Api/PeriodicServiceApi/PeriodicServiceHistory";
    }

    public static String karinFuelHistory() {
        return main_address + "Api/FuelManagementApi/FuelManagementHistory";
    }

    /**
     * Same URL as karinGetInsurances(). Changing one without the other makes the two calls
     * diverge.
     */
    public static String karinInsuranceHistory() {
        return main_address + "Api/InsuranceApi/InsuranceHistory";
    }

    public static String karinOilHistory() {
        return main_address + "Api/ChangeOilApi/ChangeOilHistory";
    }

    /**
     * Returns a prefix ending in 'km='. The caller appends the value, e.g. 1500 gives
     * '.../AlarmService?km=1500'.
     */
    public static String karinSarresid() {
        return main_address + "Api/duedateApi/AlarmService?km=";
    }

    public static String karinAmarCost() {
        // The query key is 'CarinCarid' with a lowercase 'id', while costOilMonth() uses
        // 'CarinCarId'. Each key is sent as spelled here.
        return main_address + "Api/duedateApi/AllAmount?CarinCarid=";
    }

    public static String karinPercentCost() {
        // Shares the controller and the 'CarinCarid' key with karinAmarCost(), differing only in
        // the action segment.
        return main_address + "Api/duedateApi/statistics?CarinCarid=";
    }

    public static String karinJanebiHistory() {
        return main_address + "Api/lateralApi/lateralHistory";
    }

    public static String karinTamirgahiHistory() {
        return main_address + "Api/RepairServiceApi/RepairServiceHistory";
    }

    public static String karinFuelServices() {
        return main_address + "Api/FuelManagementApi/AllFuelType";
    }

    public static String karinLateralServices() {
        return main_address + "Api/lateralApi/AllServiceType";
    }

    public static String karinAddLateralServices() {
        return main_address + "Api/lateralApi/Addlateral";
    }

    public static String karinAddTamirgah() {
        return main_address + "Api/RepairServiceApi/AddRepairService";
    }

    public static String karinAllInsurances() {
        return main_address + "Api/InsuranceApi/AllInsuranceType";
    }

    public static String karinAllOilTypes() {
        return main_address + "Api/ChangeOilApi/AllOilType";
    }

    public static String karinOilEquipment() {
        return main_address + "Api/ChangeOilApi/AllChangeEquipment";
    }

    /**
     * Returns a prefix ending in 'id='. For example, load id 305 gives
     * '.../GetLoadByLoadId?id=305'.
     */
    public static String loadDetails() {
        return main_address + "Api/LoadApi/GetLoadByLoadId?id=";
    }

    public static String allKarinCars() {
        return main_address + "Api/CarinCarApi/CarinCarHistory?DriverId=";
    }

    public static String allCarBrands() {
        return main_address + "Api/CarinCarApi/AllCarinCarBrand";
    }

    public static String addCars() {
        return main_address + "Api/CarinCarApi/AddCarinCar";
    }

    public static String deleteCars() {
        // This and the delete methods after it pass the record id as a query parameter appended to
        // the prefix, not as a path segment. Each one uses its own key name, such as 'CarinCarId'
        // or 'lateralId'.
        return main_address + "Api/CarinCarApi/DeleteCarinCar?CarinCarId=";
    }

    public static String deletePeriodicService() {
        return main_address + "Api/PeriodicServiceApi/DeletePeriodicService?PeriodicServiceId=";
    }

    public static String deleteFuelService() {
        return main_address + "Api/FuelManagementApi/DeleteFuelManagement?FuelManagementId=";
    }

    public static String deleteInsure() {
        return main_address + "Api/InsuranceApi/DeleteInsurance?InsuranceId=";
    }

    public static String deleteOil() {
        return main_address + "Api/ChangeOilApi/DeleteChangeOil?ChangeOilId=";
    }

    public static String deleteJanebi() {
        return main_address + "Api/lateralApi/Deletelateral?lateralId=";
    }

    public static String deleteTamirgahi() {
        return main_address + "Api/RepairServiceApi/DeleteRepairService?RepairServiceId=";
    }

    public static String costOilMonth() {
        // Here the key is spelled 'CarinCarId' with a capital 'I', unlike the two statistics
        // methods above.
        return main_address + "Api/duedateApi/CostOilMonth?CarinCarId=";
    }

    public static String deleteMessage() {
        return main_address + "Api/DriverSurveyApi/DeleteDriverSurvey?id=";
    }

    public static String checkDisable() {
        return main_address + "Api/LoadReserveApi/GetLoadReserveLimit?loadId=";
    }

    public static String addPlayerId() {
        return main_address + "Api/DriverPlayerApi/AddNewDriverPlayer";
    }

    public static String tokenUrl() {
        return main_address + "api/Authenticate/Authenticate";
    }

    public static String servicesAllPiece() {
        return main_address + "Api/PeriodicServiceApi/AllPieceType";
    }

    /**
     * The trailing '/' puts any appended value into the path, as with lastBarname().
     */
    public static String report() {
        return main_address + "api/DriverCredits/AddDriverCredit/";
    }

    public static String mahdude() {
        // Shares the 'LoadID' key with checkDistanceReserve(); the two differ only in the action
        // name, 'GetLoadRange' versus 'GetLoadRangeCheck'.
        return main_address + "api/LoadApi/GetLoadRange?LoadID=";
    }

    public static String getPoint() {
        return main_address + "Api/DriverRateApi/GetDriverPoint?DriverId=";
    }

    public static String getPointList() {
        return main_address + "Api/DriverRateApi/GetDriverPointList?DriverId=";
    }

    public static String getPointDetail() {
        return main_address + "Api/DriverRateApi/GetDriverPointById?DriverRateId=";
    }

    public static String loadFreightTransaction() {
        return main_address + "Api/BillApi/GetAllBillByDriverId?DriverId=";
    }

    public static String GetDriverTurnID() {
        return main_address + "Api/VirtualSalonDriverTurnApi/GetDriverLoadReserveTurnInfo?DriverId=";
    }

    public static String addDriverAnnounce() {
        return main_address + "Api/DriverAnnounceApi/AddDriverAnnounce";
    }

    public static String SetDriverPriority() {
        return main_address + "Api/DriverLoadReservepriorityApi/AddDriverLoadReservePriority";
    }

    public static String getDriverPriorities() {
        // Returns a prefix ending in 'number=', so the appended value goes in the query string
        // unencoded.
        return main_address + "Api/DriverLoadReservepriorityApi/GetDriverLoadReservePriorityByNumber?number=";
    }

    public static String setDriverMessageStatus() {
        return main_address + "Api/DriverMessageApi/SetDriverMessageStatus";
    }

    public static String deleteDriverPriority() {
        // Same controller as SetDriverPriority() and editDriverPriority(), and like them it
        // carries no parameter in the URL.
        return main_address + "Api/DriverLoadReservepriorityApi/DeleteDriverLoadReservePriority";
    }

    public static String editDriverPriority() {
        return main_address + "Api/DriverLoadReservepriorityApi/ChangeDriverLoadReservePriority";
    }

    public static String sendSentMessagesToDriver() {
        return main_address + "Api/DriverMessageApi/SendSentMessagesToDriver";
    }

    public static String checkDistanceReserve() {
        return main_address + "api/LoadApi/GetLoadRangeCheck?LoadID=";
    }

    public static String downloadLastVersion() {
        // Points to a file path under the base address rather than an api path, so changing
        // main_address also moves where this file is fetched from.
        return main_address + "Download/app-release.apk";
    }

    public static String deleteVirtualSalonDriverTurn() {
        return main_address + "Api/VirtualSalonDriverTurnApi/DeleteVirtualSalonDriverTurn?Id=";
    }

    public static String transferAmount() {
        return main_address + "Api/FinnotechApi/TransferAmount";
    }

    public static String getAllDriverLoadReserve() {
        return main_address + "api/LoadReserveApi/GetAllDriverLoadReserve?driverId=";
    }

    public static String allFinnotechInfos() {
        return main_address + "Api/FinnotechApi/AllFinnotechInfos";
    }

    public static String getSuggestionPrice() {
        return main_address + "api/SuggestionPriceApi/GetSuggestionPriceByDriverId?driverId=";
    }

    public static String getSaleLoad() {
        // The segment 'loadApi' is lowercase here but 'LoadApi' elsewhere. The string is sent as
        // written.
        return main_address + "api/loadApi/GetSaleLoadByDriverId?id=";
    }

    public static String addSuggestionPrice() {
        return main_address + "api/SuggestionPriceApi/AddSuggestionPriceByDriver";
    }
    public static String finalRegisterStep() {
        return main_address + "Api/DriverApi/AddDriverApp";
    }

    public static String messagesNotify() {
        return main_address + "api/DriverMessageApi/GetAllDriverMessageByDriverId?driverId=";
    }

    public static String getEtebar() {
        return main_address + "api/DriverCreditApi/GetCreditSum?id=";
    }

    public static String darDastrasBudan() {
        return main_address + "api/DriverStatuses/AddDriverStatus";
    }

    public static String loadAllMineFreights() {
        return main_address + "api/LoadReserveApi/GetDriverLoadReserve?id=";
    }

    public static String cancelReserve() {
        // The segment 'LoadReserveAPI' uses uppercase 'API', unlike the neighbouring
        // 'LoadReserveApi' paths. The string is sent as written.
        return main_address + "api/LoadReserveAPI/CancelReserveApp?reserveId=";
    }

    public static String sendLocation() {
        return main_address + "api/DriverMapApi/AddDriverMap";
    }

    public static String notifyFreights() {
        return main_address + "api/LoadApi/GetAllLoadByID?id=";
    }

    public static String getDriverInfo() {
        return main_address + "api/DriverApi/GetDriverInfo";
    }

    public static String commentAddress() {
        return main_address + "Api/driverSurveyApi/AddDriverSurvey";
    }

    public static String transactionDetail() {
        return main_address + "api/DriverCreditApi/GetDriverCreditHistoryApp?id=";
    }

    public static String historyReserve() {
        return main_address + "api/LoadReserveApi/GetLoadReserveApp?loadId=";
    }

    public static String loadBarHistory() {
        return main_address + "api/LoadApi/GetLoadHistoryByDriverId";
    }

    public static String activatePhone() {
        return main_address + "api/drivers/ActiveDriver";
    }

    public static String reserveFreights() {
        return main_address + "Api/LoadReserveApi/PostAddDriverLoadReserve";
    }

    public static String loadAllBars() {
        return main_address + "api/LoadApi/GetLoadByDriverId";
    }

    public static String loadFreeBars() {
        return main_address + "api/LoadApi/GetFreeLoadByDriverId";
    }

    public static String loadAllSalonBars() {
        return main_address + "api/LoadApi/GetSalonLoadByDriverId";
    }

    public static String resetPassword() {
        // Returns a prefix ending in 'mobile='. A phone value containing '+' or spaces must be
        // encoded by the caller, because a raw '+' in a query string is commonly decoded as a
        // space.
        return main_address + "api/DriverApi/GetForgetPassword?mobile=";
    }

    public static String getProfileData() {
        return main_address + "Api/DriverApi/GetDriverByDriverId?DriverId=";
    }

    public static String editProfile() {
        return main_address + "api/DriverApi/EditDriverApp";
    }

    public static String transactionBarname() {
        // Ends in '/', so an appended id becomes the final path segment.
        return main_address + "api/Driverpayments/AllDriverPayment/";
    }

    public static String logoutApi() {
        return main_address + "api/DriverApi/LogOutDriver?id=";
    }

    public static String getAccountByMember() {
        return main_address + "Api/AccountMemberApi/GetAccountByMember";
    }

    public static String addAccountMember() {
        return main_address + "Api/AccountMemberApi/AddAccountMember";
    }

    public static String editAccountMember() {
        return main_address + "Api/AccountMemberApi/EditAccountMember";
    }

    public static String deleteAccountMember() {
        return main_address + "Api/AccountMemberApi/DeleteAccountMember";
    }

    public static String getBank() {
        return main_address + "Api/AccountMemberApi/GetBank";
    }

    public static String AddReserveDocument() {
        return main_address + "Api/ReserveDocumentApi/AddReserveDocument";
    }

    public static String inquiryCarSmartCard() {
        return main_address + "Api/DriverApi/InquirCarSmartCard?carSmartCard=";
    }

    public static String editDriverAfterInquiry() {
        return main_address + "Api/DriverApi/EditDriverAfterInquiry";
    }

    public static String getAccountActivities() {
        // Returns a prefix ending in 'driverId='; the caller appends the driver id.
        return main_address + "Api/AccountActivityApi/GetByDriverId?driverId=";
    }

    public static String lastAccountWithIranBarWalet() {
        return main_address + "Api/AccountActivityApi/LastAccountWithIranBarWalet_Search";
    }

    public static String inquiryShabaNumber() {
        return main_address + "Api/FinnotechApi/InquiryShabaNumber";
    }

    public static String getVirtualSalons() {
        return main_address + "Api/VirtualSalonApi/GetVirtualSalonsDriver";
    }

    public static String postVirtualSalonDriverTurn() {
        return main_address + "Api/VirtualSalonDriverTurnApi/PostVirtualSalonDriverTurn";
    }

    public static String getVirtualSalonDriver() {
        return main_address + "Api/VirtualSalonDriverTurnApi/GetVirtualSalonDriver?driverId=";
    }

    public static String getVirtualSalonLoadDisplayHours() {
        // The query key is 'VirtualSalonId' with a capital 'V'. Appending 3 gives
        // '...DisplayHours?VirtualSalonId=3'.
        return main_address + "Api/VirtualSalonLoadDisplayHourApi/GetVirtualSalonLoadDisplayHours?VirtualSalonId=";
    }
}
