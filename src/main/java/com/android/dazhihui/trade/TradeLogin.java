/*
 * Drives the broker login screen: it builds the form, runs a handshake that derives a session key,
 * fetches department and account-type settings, sends the login packet and, on success, loads
 * server field configurations into shared static tables before opening the trade or margin menu.
 * Each request goes out through sendRequest with a numeric tag, and handleResponse dispatches on
 * the matching header value: 6 handshake, 5 department info, 4 account types, 0 login, 3 field
 * configuration, 2 account check. On startup the handshake reply leads to department info and then
 * account types, unless cached types let it rebuild the form at once. Saved accounts live in
 * AccountStore.accounts as six-column rows that storeAccount and moveAccountToTop keep
 * most-recent-first, and loginState selects trade (0) or margin (1) mode throughout.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.protocol.Crypto;
import com.android.dazhihui.trade.protocol.Digest;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.trade.f.CashBaoTradeHandler;
import com.android.dazhihui.trade.f.EntrustQuery;
import com.android.dazhihui.trade.f.FundRiskEvaluation2;
import com.android.dazhihui.trade.f.HistoryQuiry;
import com.android.dazhihui.trade.f.MarginQuirys;
import com.android.dazhihui.trade.f.MarginTypeHelper;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.f.RegisteredAuthentication;
import com.android.dazhihui.trade.f.TradeHandler;
import com.android.dazhihui.trade.f.TradeNotifier;
import com.android.dazhihui.trade.f.TradeRouter;
import com.android.dazhihui.trade.f.TransferQuiry;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.RandomIdGenerator;
import com.android.dazhihui.view.SettingScreen;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class TradeLogin extends WindowsManager
{
  /**
   * Labels for the extended-password spinner; the selected position is used as an index into
   * extendPassValues, so both arrays must keep the same length and order.
   */
  public static final String[] extendPassNames = { "", "" };
  /**
   * Value sent as field 1332 of the login packet for the selected spinner position; login also
   * uses it to decide whether the typed verify text goes into field 1324.
   */
  public static final String[] extendPassValues = { "1", "2" };

  /**
   * Session token from field 21010 of a successful login reply, also stored in the packet source
   * that later requests are built from.
   */
  public static String sessionToken;
  private LinearLayout loginTypeLayout;
  private Button tradeButton;
  private Button marginButton;
  EditText departEdit;
  Spinner accountTypeSpinner;
  LinearLayout dropdownLayout;
  EditText accountEdit;
  private ImageView dropdownToggle;
  DropdownPopup accountPopup;
  EditText passwordEdit;
  EditText verifyEdit;
  TextView verifyText;
  private CheckBox protectAccountCheck;
  private CheckBox rememberAccountCheck;
  private Button loginButton;
  Spinner extendPassSpinner;
  /**
   * Number of saved account rows seen in initContent; zero hides the dropdown arrow.
   */
  private int accountCount;
  /**
   * Store instance created in initContent and reused to persist freshly parsed field
   * configurations after login.
   */
  AccountStore accountStore;
  /**
   * Current mode: 0 for ordinary trading, 1 for margin trading. It chooses which saved-account
   * list the popup shows, which state code new saved rows get and which menu opens after login.
   */
  public static int loginState;
  String loginType;
  /**
   * Account passed in the launching intent; when set it replaces the typed account in fields 1016
   * and 1019 of the login and account-check packets.
   */
  String presetAccount;
  /**
   * Department code sent as field 1005; set from the intent, a saved row, the fixed-department
   * reply or the login reply.
   */
  String departId;
  private String departName;
  /**
   * Account numbers from saved rows with state "0" and "1" respectively, rebuilt by
   * loadAccountLists and reloadAccounts and shown in the popup for the matching mode.
   */
  private ArrayList tradeAccounts;
  private ArrayList marginAccounts;
  /**
   * True when the server reports a fixed department; the department field is then locked and its
   * picker listener removed.
   */
  public boolean departFixed = false;
  /**
   * Set when fillSavedAccount finds the saved row's type code in accountTypeCodes and selects it
   * in the spinner.
   */
  boolean accountTypeMatched = false;
  int counter = 0;
  /**
   * Copies of AccountStore.mobileInfo[0] and [1] taken in startHandshake; the id goes into the
   * handshake packet and the key into the session-key digest.
   */
  private String mobileId = "";
  private String mobileKey = "";
  /**
   * 16 random bytes sent in the handshake and kept so the reply can be checked with a digest that
   * includes them; must be set before a tag 6 reply arrives.
   */
  private byte[] clientNonce;
  /**
   * One-shot flag: when set, the next department-info reply skips the account-type query; it is
   * cleared there or in onError.
   */
  boolean skipTypeQuery = false;
  /**
   * Pairs of account-type code and display name searched by toTypeCode and toTypeName; the first
   * row matching in either column wins.
   */
  private final String[][] accountTypeTable = { { "0", "" }, { "1", "" }, { "3", "" },
    { "5", "" }, { "2", "" }, { "4", "" }, { "9", "" }, { "10", "" } };

  /**
   * Fallback spinner names and codes used when the account-type query fails; the codes follow the
   * same order as accountTypeTable.
   */
  private String[] defaultAccountTypeNames = { "", "", "", "", "", "", "", "" };
  private String[] defaultAccountTypeCodes = { "0", "1", "3", "5", "2", "4", "9", "10" };
  /**
   * Codes and names currently in the account-type spinner, index-aligned. Being static they
   * outlive this screen, which lets a later handshake reply rebuild the spinner without a new
   * query.
   */
  static String[] accountTypeCodes;
  private static String[] accountTypeNames;
  /**
   * Department code shared statically; loadAccountLists fills it from the first saved row only
   * while it is still null.
   */
  static String departCode;

  /**
   * Deferred-request flags checked in refreshScreen, so the request starts outside handleResponse.
   */
  private boolean pendingAccountCheck = false;
  private boolean pendingFieldConfig = false;
  /**
   * Mode of the last successful login: -1 after initContent, 0 after a trade login and 1 after a
   * margin login.
   */
  public static int loginMode = -1;
  /**
   * Whether saved accounts are shown masked; derived from AppState.brokerIndex in initContent and
   * written back in onLoginSuccess.
   */
  public static boolean protectAccount = false;
  /**
   * Whether a successful login stores the account in AccountStore; it also sets the initial state
   * of the remember checkbox.
   */
  public static boolean rememberAccount = true;
  /**
   * Account and password captured after a successful login; checkAccount sends savedAccount when
   * no account was preset.
   */
  public static String savedAccount;
  public static String savedPassword;

  /**
   * Set from the intent's register extra; while true, saved accounts are not filled in and the
   * account-type reply resets the form instead of switching mode.
   */
  public static boolean fromRegister;
  /**
   * Per-function field tables: for the function ID in each name, labels holds display names and
   * keys the field keys at the same index, both parsed from the server's field-configuration rows.
   */
  public static String[] labels11133;
  public static String[] keys11133;
  public static String[] labels11105;
  public static String[] keys11105;
  public static String[] labels11147;
  public static String[] keys11147;
  public static String[] labels11135;
  public static String[] keys11135;
  public static String[] labels11141;
  public static String[] keys11141;
  public static String[] labels11143;
  public static String[] keys11143;
  public static String[] labels11149;
  public static String[] keys11149;
  public static String[] labels11151;
  public static String[] keys11151;
  public static String[] labels11165;
  public static String[] keys11165;
  public static String[] labels11125;
  public static String[] keys11125;
  public static String[] labels11927;
  public static String[] keys11927;
  public static String[] labels11917;
  public static String[] keys11917;
  public static String[] labels12093;
  public static String[] keys12093;
  public static String[] labels12099;
  public static String[] keys12099;
  public static String[] labels12097;
  public static String[] keys12097;
  public static String[] labels11909;
  public static String[] keys11909;
  public static String[] labels11913;
  public static String[] keys11913;
  public static String[] labels11907;
  public static String[] keys11907;
  public static String[] labels11137;
  public static String[] keys11137;
  public static String[] labels12075;
  public static String[] keys12075;
  public static String[] labels12025;
  public static String[] keys12025;
  public static String[] labels11153;
  public static String[] keys11153;
  public static String[] labels12295;
  public static String[] keys12295;
  public static String[] labels12925;
  public static String[] keys12925;
  public static String[] labels12557;
  public static String[] keys12557;
  public static String[] labels12133;
  public static String[] keys12133;
  public static String[] labels12131;
  public static String[] keys12131;
  public static String[] labels12139;
  public static String[] keys12139;
  public static String[] labels12143;
  public static String[] keys12143;
  public static String[] labels12123;
  public static String[] keys12123;
  public static String[] labels12127;
  public static String[] keys12127;
  public static String[] labels12029;
  public static String[] keys12029;
  public static String[] labels12141;
  public static String[] keys12141;
  public static String[] labels12155;
  public static String[] keys12155;
  public static String[] labels12153;
  public static String[] keys12153;
  public static String[] labels12145;
  public static String[] keys12145;
  public static String[] labels12051;
  public static String[] keys12051;
  public static String[] labels12147;
  public static String[] keys12147;
  public static String[] labels12149;
  public static String[] keys12149;
  public static String[] labels12181;
  public static String[] keys12181;
  public static String[] labels12253;
  public static String[] keys12253;
  public static String[] labels12255;
  public static String[] keys12255;
  public static String[] labels12327;
  public static String[] keys12327;
  public static String[] labels12323;
  public static String[] keys12323;
  public static String[] labels12325;
  public static String[] keys12325;
  public static String[] labels12321;
  public static String[] keys12321;
  public static String[] labels12353;
  public static String[] keys12353;
  public static String[] labels12369;
  public static String[] keys12369;
  public static String[] labels12371;
  public static String[] keys12371;
  public static String[] labels12301;
  public static String[] keys12301;
  public static String[] labels12241;
  public static String[] keys12241;
  public static String[] labels12413;
  public static String[] keys12413;
  public static String[] labels12243;
  public static String[] keys12243;
  public static String[] labels12939;
  public static String[] keys12939;
  public static String[] labels12559;
  public static String[] keys12559;
  public static String[] labels12511;
  public static String[] keys12511;
  public static String[] labels12523;
  public static String[] keys12523;

  /**
   * Binds the form widgets and their listeners. The verify views must be looked up before
   * refreshVerifyCode, which clears the input and writes a new random code; the department text
   * comes from departName when non-empty and the account text from presetAccount when set.
   */
  private void initViews()
  {
    this.loginTypeLayout = ((LinearLayout)findViewById(R.id.loginType));
    this.loginTypeLayout.setVisibility(0);

    this.tradeButton = ((Button)findViewById(R.id.trade));
    this.marginButton = ((Button)findViewById(R.id.margin));
    this.departEdit = ((EditText)findViewById(R.id.depart));
    if ((this.departName != null) && (!this.departName.equals("")))
      this.departEdit.setText(this.departName);
    else {
      this.departEdit.setHint("");
    }
    this.accountTypeSpinner = ((Spinner)findViewById(R.id.account_type));
    this.accountTypeSpinner
      .setOnItemSelectedListener(new AccountTypeListener(this));

    this.dropdownLayout = ((LinearLayout)findViewById(R.id.dropdown));
    this.accountEdit = ((EditText)findViewById(R.id.account));
    // The watcher is added before the preset account is written, so writing presetAccount already
    // triggers it.
    this.accountEdit.addTextChangedListener(new AccountTextWatcher(this));
    if (this.presetAccount != null) {
      this.accountEdit.setText(this.presetAccount);
    }
    this.dropdownToggle = ((ImageView)findViewById(R.id.down_ctrl));
    // The popup is anchored on the arrow image and gets one callback for picking an account and
    // one for the arrow action; its items are set later from the trade or margin list.
    this.accountPopup = new DropdownPopup(this);
    this.accountPopup.setAnchorView(this.dropdownToggle);
    this.accountPopup.setSelectCallback(new DropdownItemClickListener2(this));
    this.accountPopup.setActionCallback(new DropdownArrowListener(this));

    this.passwordEdit = ((EditText)findViewById(R.id.pass));
    this.passwordEdit
      .setOnEditorActionListener(new PasswordEditorActionListener(
      this));

    this.protectAccountCheck = ((CheckBox)findViewById(R.id.protect_account));
    this.rememberAccountCheck = ((CheckBox)findViewById(R.id.save_account));
    this.loginButton = ((Button)findViewById(R.id.login));

    this.tradeButton
      .setOnClickListener(new TradeButtonListener(
      this));
    this.marginButton
      .setOnClickListener(new MarginButtonListener(
      this));
    this.departEdit
      .setOnClickListener(new DepartClickListener(this));
    this.protectAccountCheck
      .setOnCheckedChangeListener(new ProtectCheckListener(
      this));
    this.rememberAccountCheck
      .setOnCheckedChangeListener(new SaveCheckListener(
      this));

    // The checkbox starts from the static rememberAccount, so the choice carries over between
    // visits to this screen.
    if (rememberAccount)
      this.rememberAccountCheck.setChecked(true);
    else
      this.rememberAccountCheck.setChecked(false);
    this.dropdownToggle.setOnClickListener(new DropdownToggleListener(
      this));

    this.extendPassSpinner = ((Spinner)findViewById(R.id.extendspass_spinner));
    // Spinner entries come from extendPassNames; login reads the selected position back as an
    // index into extendPassValues.
    ArrayAdapter localArrayAdapter = new ArrayAdapter(this, 17367048, 
      extendPassNames);

    localArrayAdapter.setDropDownViewResource(17367049);
    this.extendPassSpinner.setAdapter(localArrayAdapter);
    this.extendPassSpinner.setOnItemSelectedListener(new ExtendPassSelectListener(this));

    this.verifyText = ((TextView)findViewById(R.id.verify_text));
    this.verifyText.setVisibility(4);
    this.verifyEdit = ((EditText)findViewById(R.id.verify_edit));
    // A random id is shown as the first verify code and is replaced right away by
    // refreshVerifyCode.
    int i = new RandomIdGenerator().nextId();
    String str = new StringBuilder(String.valueOf(i)).toString();
    this.verifyText.setText(str);
    refreshVerifyCode();
    this.loginButton.setOnClickListener(new LoginButtonListener(this));

    TaskBar localTaskBar = (TaskBar)findViewById(R.id.mainmenu_btnbar);
    localTaskBar.setRightButton(-1);
    localTaskBar.setLeftButton(-1);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  /**
   * Returns false and shows a message when the department field is empty; any other text passes.
   */
  final boolean checkDepart() {
    String str = this.departEdit.getText().toString();
    if (str.equals("")) {
      showMessage("");
      return false;
    }
    return true;
  }

  /**
   * Returns true whenever the verify input or its code text is not on screen; when both are shown
   * it returns false.
   */
  final boolean checkVerifyCode() {
    if ((this.verifyEdit.isShown()) && (this.verifyText.isShown())) {
      this.verifyEdit.getText().toString();
      String str = extendPassValues[this.extendPassSpinner.getSelectedItemPosition()];
      return false;
    }

    return true;
  }

  /**
   * Opens the phone-binding login and closes this screen; initContent calls it when no mobile id
   * or key is stored.
   */
  final void toMobileLogin() {
    startScreen(MobileLogin.class);
    finish();
  }

  /**
   * Replaces the shown code with a fresh random id and clears what the user typed, so an entry
   * made for an earlier code is not kept.
   */
  final void refreshVerifyCode() {
    int i = new RandomIdGenerator().nextId();
    String str = new StringBuilder(String.valueOf(i)).toString();
    this.verifyEdit.setText("");
    this.verifyText.setText(str);
  }

  /**
   * Locks the department field to departName when departFixed and removes its click handler;
   * otherwise clears the field and restores the department picker listener.
   */
  final void updateDepartField() {
    if (this.departFixed) {
      this.departEdit.setText(this.departName);
      this.departEdit.setClickable(false);
      this.departEdit.setOnClickListener(null);
    } else {
      this.departEdit.setText("");
      this.departEdit.setClickable(true);
      this.departEdit.setHint("");
      this.departEdit
        .setOnClickListener(new DepartClickListener(
        this));
    }
  }

  /**
   * Rebuilds both account lists from AccountStore.accounts, taking column 2 of rows whose column 0
   * is "0" into tradeAccounts and "1" into marginAccounts; rows with other codes are ignored. The
   * popup then shows the list for the current loginState. Nothing changes when no accounts are
   * stored.
   */
  private void loadAccountLists() {
    if (AccountStore.accounts != null) {
      int i = AccountStore.accounts.length;
      // removeAll with the list itself empties it before refilling, so repeated calls do not
      // duplicate entries.
      this.tradeAccounts.removeAll(this.tradeAccounts);
      this.marginAccounts.removeAll(this.marginAccounts);
      for (int k = 0; k < i; k++) {
        String str = AccountStore.accounts[k][0];
        if (str.equals(String.valueOf(0)))
          this.tradeAccounts.add(AccountStore.accounts[k][2]);
        else if (str.equals(String.valueOf(1))) {
          this.marginAccounts.add(AccountStore.accounts[k][2]);
        }
        // Only the first row can seed departCode, and only when nothing set it earlier, for
        // example the intent's depart extra.
        if ((departCode == null) && (k == 0)) {
          departCode = AccountStore.accounts[k][1];
        }
      }
      if (loginState == 0)
        this.accountPopup.setItems(this.tradeAccounts);
      else if (loginState == 1) {
        this.accountPopup.setItems(this.marginAccounts);
      }
    }
    else
      return;
  }

  // Reads four bytes as a little-endian int.
  public static int toInt(byte[] paramArrayOfByte)
  {
    // Each byte is shifted into place and masked, so sign extension of a negative byte cannot
    // spill into higher bytes. Example: {1, 2, 3, 4} gives 0x04030201 = 67305985. The array needs
    // at least four elements, otherwise an ArrayIndexOutOfBoundsException is thrown.
    int i = 0xFF000000 & paramArrayOfByte[3] << 24 & 0xFF000000 | 0xFF0000 & paramArrayOfByte[2] << 16 & 0xFF0000 | 0xFF00 & paramArrayOfByte[1] << 8 & 0xFF00 | 0xFF & paramArrayOfByte[0];
    return i;
  }

  /**
   * Same split as loadAccountLists, but it requires AccountStore.accounts to be non-null and
   * leaves departCode alone; afterwards it asks the server for department info again and clears
   * the account field.
   */
  final void reloadAccounts()
  {
    int i = AccountStore.accounts.length;
    this.tradeAccounts.removeAll(this.tradeAccounts);
    this.marginAccounts.removeAll(this.marginAccounts);
    for (int k = 0; k < i; k++) {
      String str = AccountStore.accounts[k][0];
      if (str.equals(String.valueOf(0)))
        this.tradeAccounts.add(AccountStore.accounts[k][2]);
      else if (str.equals(String.valueOf(1)))
        this.marginAccounts.add(AccountStore.accounts[k][2]);
    }
    if (loginState == 0)
      this.accountPopup.setItems(this.tradeAccounts);
    else if (loginState == 1)
      this.accountPopup.setItems(this.marginAccounts);
    queryDepartInfo();
    this.accountEdit.setText(null);
  }

  /**
   * Used for a return from registration: restores the department name, clears account, type and
   * password, refreshes the lists and clears fromRegister so later mode switches fill saved
   * accounts again.
   */
  private void resetForm() {
    this.departEdit.setText(this.departName);
    this.accountEdit.setText("");
    this.accountTypeSpinner.setSelection(0);
    this.passwordEdit.setText("");
    loadAccountLists();
    fromRegister = false;
  }

  /**
   * Puts the form in trade mode: inputs cleared, new verify code, trade button shown pressed and
   * unclickable so it cannot be chosen twice, margin button clickable. fillSavedAccount runs while
   * loginState still holds the previous mode, so the explicit setItems afterwards is what decides
   * the popup's items before loginState becomes 0.
   */
  final void switchToTrade() {
    clearInputs();
    refreshVerifyCode();
    this.tradeButton
      .setBackgroundResource(R.drawable.button_down);
    this.tradeButton.setPadding(10, 10, 10, 10);
    this.tradeButton.setClickable(false);
    this.marginButton.setBackgroundResource(R.drawable.button_up);
    this.marginButton.setPadding(10, 10, 10, 10);
    this.marginButton.setClickable(true);
    fillSavedAccount(0);
    this.accountPopup.setItems(this.tradeAccounts);
    loginState = 0;
  }

  /**
   * Mirror of switchToTrade for margin mode: fills from saved rows with state "1", shows the
   * margin list and ends with loginState 1.
   */
  final void switchToMargin()
  {
    clearInputs();
    refreshVerifyCode();
    this.marginButton.setBackgroundResource(R.drawable.button_down);
    this.marginButton.setPadding(10, 10, 10, 10);
    this.marginButton.setClickable(false);
    this.tradeButton.setBackgroundResource(R.drawable.button_up);
    this.tradeButton.setPadding(10, 10, 10, 10);
    this.tradeButton.setClickable(true);
    fillSavedAccount(1);
    this.accountPopup.setItems(this.marginAccounts);
    loginState = 1;
  }

  /**
   * Resets account, type selection and password, leaving the department and verify fields as they
   * are.
   */
  private void clearInputs() {
    this.accountEdit.setText("");
    this.accountTypeSpinner.setSelection(0);
    this.passwordEdit.setText("");
  }

  /**
   * Builds login request 11100 from the form and sends it with tag 0; the reply is handled in
   * handleResponse. Any exception while building or sending is logged and shown as a connection
   * message instead of propagating.
   */
  final void login()
  {
    try {
      String str1 = this.accountEdit.getText().toString();
      String str2 = this.passwordEdit.getText().toString();
      String str3 = toTypeCode(this.accountTypeSpinner.getSelectedItem().toString());
      String str4 = this.verifyEdit.getText().toString();
      // When the selected extended-password value is non-empty the typed verify text goes into
      // 1324; otherwise 1324 is sent empty.
      String str5 = extendPassValues[this.extendPassSpinner.getSelectedItemPosition()];
      String str6 = str5.equals("") ? "" : str4;
      // The base packet passes through six wrapping calls, innermost first: TradeRouter,
      // CashBaoTradeHandler, TradeHandler, EntrustQuery, RiskInformation.updateRiskField, then
      // TradeNotifier; these are the same six classes that later receive the parsed field
      // configuration. A preset account overrides the typed one in 1016 and 1019, a null
      // department is sent empty, and 1329 carries the stored configuration version that the
      // reply's 1329 is compared with.
      TradeResponse localTradeResponse = TradeNotifier.prepare(RiskInformation.updateRiskField(EntrustQuery.prepare(TradeHandler.prepare(CashBaoTradeHandler.prepare(TradeRouter.prepare(new TradeResponse("11100")
        .put("1205", "13").put("1203", AccountStore.mobileInfo[0]).put("1016", this.presetAccount == null ? str1 : this.presetAccount).put("1019", this.presetAccount != null ? this.presetAccount : str1)
        .put("1005", this.departId == null ? "" : this.departId).put("1030", str2)
        .put("1325", "")
        .put("1329", AccountStore.configVersion).put("1330", "1").put("1021", str3).put("1332", str5).put("1324", str6).put("6129", "20000")
        .put("6130", AppState.deviceId).put("6131", AppState.clientType).put("1202", "android " + AppState.channelName)))))));

      TradeBlock localTradeBlock = new TradeBlock(localTradeResponse.toBytes());
      // Sent with screen id 3002, the same value initContent assigns to screenId.
      Request localRequest = new Request(new TradeBlock[] { localTradeBlock }, 21000, 
        3002);

      sendRequest(localRequest, 0);
    }
    catch (Exception localException) {
      Log.e("TradeLogin", localException.toString());
      showMessage("\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
    }
  }

  /**
   * Variant of login that sends the same 11100 fields without the wrapping chain, with an empty
   * 1329, an extra 1552 set to "1" and this.screenId; a null spinner selection is passed on as an
   * empty type name instead of throwing.
   */
  final void loginDirect() {
    try {
      String str1 = this.accountEdit.getText().toString();
      String str2 = this.passwordEdit.getText().toString();
      String str3 = toTypeCode(this.accountTypeSpinner.getSelectedItem() != null ? this.accountTypeSpinner.getSelectedItem().toString() : "");
      String str4 = this.verifyEdit.getText().toString();
      String str5 = extendPassValues[this.extendPassSpinner.getSelectedItemPosition()];
      String str6 = str5.equals("") ? "" : str4;
      TradeResponse localTradeResponse = new TradeResponse("11100").put("1205", "13")
        .put("1203", AccountStore.mobileInfo[0]).put("1016", this.presetAccount == null ? str1 : this.presetAccount).put("1019", this.presetAccount != null ? this.presetAccount : str1)
        .put("1005", this.departId == null ? "" : this.departId).put("1030", str2)
        .put("1325", "")
        .put("1329", "").put("1330", "1").put("1552", "1").put("1021", str3).put("1332", str5).put("1324", str6)
        .put("6129", "20000").put("6130", AppState.deviceId).put("6131", AppState.clientType).put("1202", "android " + AppState.channelName);

      TradeBlock localTradeBlock = new TradeBlock(localTradeResponse.toBytes());
      Request localRequest = new Request(new TradeBlock[] { localTradeBlock }, 21000, 
        this.screenId);

      sendRequest(localRequest, 0);
    }
    catch (Exception localException) {
      Log.e("TradeLogin", localException.toString());
      showMessage("\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
    }
  }

  /**
   * Starts a new key exchange: the previous session is cleared, a fresh 16-byte nonce is drawn and
   * kept, and a block of type 13 is sent with tag 6. The payload is a 20-byte fixed field, an int
   * 0, the mobile id padded to 20 bytes, the nonce, and finally a seed-derived int.
   */
  private void sendHandshake()
  {
    TradeHelper.clearSession();
    this.clientNonce = TradeBlock.randomBytes(16);

    PacketBuffer localPacketBuffer = new PacketBuffer();
    localPacketBuffer.writeBytes(TradeBlock.toFixedBytes("", 20));
    localPacketBuffer.writeInt(0);
    localPacketBuffer.writeBytes(TradeBlock.toFixedBytes(this.mobileId, 20));
    localPacketBuffer.writeBytes(this.clientNonce);
    int seed = TradeBlock.getSeed();

    // Sent as is when deriving the seed bytes throws.
    int i = 2139062143;
    try {
      byte[] arrayOfByte = seedBytes(seed);
      // Zero bytes become 1 so no byte of the sent int is zero; for example {0, 5, 0, 7} becomes
      // {1, 5, 1, 7}, which toInt reads as 0x07010501.
      for (int j = 0; j < arrayOfByte.length; j++) {
        if (arrayOfByte[j] == 0)
          arrayOfByte[j] = 1;
      }
      i = toInt(arrayOfByte);
    }
    catch (Exception localException)
    {
      // keep the default value
    }

    localPacketBuffer.writeInt(i);
    TradeBlock localTradeBlock = new TradeBlock(13, localPacketBuffer.toBytes());
    Request localRequest = new Request(new TradeBlock[] { localTradeBlock }, 20000, 
      3034);

    // Tag 6 brings the reply to the handshake branch of handleResponse.
    sendRequest(localRequest, 6);
  }

  /**
   * Final step of every successful login path: saves the account when rememberAccount is set,
   * persists the masking choice as IS_PROTECT_ACCOUNT (1 masked, 0 not), marks trade data as
   * loaded, starts the protector and resets the trade page index. It then opens the margin or
   * trade menu for loginState 1 or 0 and records loginMode; for any other loginState no menu
   * opens, but the screen still closes.
   */
  private void onLoginSuccess()
  {
    if (rememberAccount)
      storeAccount();
    if (protectAccount)
      AppState.brokerIndex = 1;
    else {
      AppState.brokerIndex = 0;
    }
    RmsAdapter localRmsAdapter = new RmsAdapter(this);
    localRmsAdapter.putInt("IS_PROTECT_ACCOUNT", AppState.brokerIndex);
    localRmsAdapter.close();

    fromRegister = false;
    TradeHelper.loaded = true;
    startProtector();
    TradeSession.pageIndex = 0;
    dismissProgress();
    if (loginState == 1) {
      loginMode = 1;
      startScreen(MarginMenu.class);
    } else if (loginState == 0) {
      startScreen(TradeMenu.class);
      loginMode = 0;
    }
    finish();
  }

  private void presetAccountText(String paramString)
  {
    if (paramString.equals("")) {
      if (loginState == 1)
        this.accountEdit.setText("");
      else {
        this.accountEdit.setText("");
      }
      this.accountEdit.setSelection(1);
    } else if (paramString.equals("")) {
      this.accountEdit.setText("");
      this.accountEdit.setSelection(1);
    }
  }

  /**
   * Modal warning with a confirm button; confirming and cancelling each go to a listener that
   * receives this screen.
   */
  private void showWarning(String paramString)
  {
    new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(paramString)
      .setPositiveButton(R.string.confirm, new WarningOkListener(this))
      .setOnCancelListener(new WarningCancelListener(this)).show();
  }

  /**
   * Asks before removing a saved account: every row except the one whose account and state match
   * the current mode is copied into an array one row shorter, and the matching row's column 5
   * (type name) appears in the message. The shortened array goes to the confirm listener, so
   * declining changes nothing. Exactly one row is expected to match, since the target has one slot
   * fewer than the stored list.
   */
  void confirmRemoveAccount(String paramString)
  {
    int[] arrayOfInt = { AccountStore.accounts.length - 1, 6 };
    String[][] arrayOfString = (String[][])Array.newInstance(String.class, arrayOfInt);

    String str1 = "";
    String str2 = "";
    if (loginState == 0) {
      str2 = String.valueOf(0);
    } else if (loginState == 1) {
      str2 = String.valueOf(1);
    }

    int m = 0;
    for (int k = 0; k < AccountStore.accounts.length; k++) {
      if ((paramString.equals(AccountStore.accounts[k][2])) && (AccountStore.accounts[k][0].equals(str2)))
        str1 = AccountStore.accounts[k][5];
      else {
        arrayOfString[m] = AccountStore.accounts[k];
        m++;
      }
    }

    // With masking on, the message shows the account through TradeHelper.maskMiddle instead of in
    // full.
    String str3 = protectAccount ? TradeHelper.maskMiddle(paramString) : paramString;

    new AlertDialog.Builder(this).setTitle("")
      .setMessage("" + str1 + "--" + str3)
      .setPositiveButton("", new RemoveAccountListener(this, arrayOfString)).setNegativeButton("", null).show();
  }

  /**
   * Fills the form from the first saved row whose state equals paramInt; because storeAccount and
   * moveAccountToTop keep the latest login at index 0, this is the most recently used account of
   * that mode. Columns used: 2 account, 3 type code, 4 department name, 1 department id. Skipped
   * when no rows exist or while returning from registration.
   */
  private void fillSavedAccount(int paramInt)
  {
    if ((AccountStore.accounts == null) || (fromRegister)) {
      return;
    }
    loadAccountLists();

    int i = AccountStore.accounts.length;
    for (int k = 0; k < i; k++) {
      if (AccountStore.accounts[k][0].equals(String.valueOf(paramInt))) {
        String str1 = AccountStore.accounts[k][2];
        // In masking mode the same text is set, but the field switches input type and the protect
        // checkbox is ticked.
        if (protectAccount) {
          this.accountEdit.setText(str1);
          this.accountEdit.setInputType(129);
          this.protectAccountCheck.setChecked(true);
        } else {
          this.accountEdit.setText(str1);
        }
        String str2 = AccountStore.accounts[k][3];
        // The saved type code is matched against the spinner's codes; with no match, or before any
        // types are loaded, the selection and accountTypeMatched stay unchanged.
        if (accountTypeCodes != null) {
          int j = accountTypeCodes.length;

          for (int m = 0; m < j; m++) {
            if (str2.equals(accountTypeCodes[m])) {
              this.accountTypeSpinner.setSelection(m);
              this.accountTypeMatched = true;
              break;
            }
          }
        }

        String str3 = AccountStore.accounts[k][4];

        this.departEdit.setText(str3);
        this.departId = AccountStore.accounts[k][1];

        return;
      }
    }
  }

  /**
   * Entry point of the screen. Without a stored mobile id and key it goes to the phone login and
   * nothing else runs. Otherwise it reads the masking choice, takes department, account, mode and
   * register flag from the intent extras, builds the form, hides the dropdown arrow when no
   * accounts are saved and starts the handshake, whose reply drives the rest of the setup.
   */
  @Override
  public void initContent()
  {
    loginMode = -1;
    this.screenId = 3002;
    // The store is constructed and closed before AccountStore's static fields are read below; the
    // same construct-then-close step precedes each save elsewhere in this class.
    this.accountStore = new AccountStore(this);
    this.accountStore.close();
    this.tradeAccounts = new ArrayList();
    this.marginAccounts = new ArrayList();

    // Index 0 must hold a non-empty mobile id and index 1 a non-empty key, since the handshake and
    // department query send both.
    if ((AccountStore.mobileInfo == null) || (AccountStore.mobileInfo.length == 0) || (AccountStore.mobileInfo[0].equals("")) || (AccountStore.mobileInfo[1].equals(""))) {
      toMobileLogin();
    }
    else
    {
      if (AppState.brokerIndex == 0)
        protectAccount = false;
      else {
        protectAccount = true;
      }

      Intent localIntent = getIntent();
      if (localIntent != null) {
        Bundle localBundle = localIntent.getExtras();
        if (localBundle != null) {
          this.departId = localBundle.getString("depart");
          departCode = this.departId;
          this.departName = localBundle.getString("depart_hz");
          this.loginType = localBundle.getString("type");
          this.presetAccount = localBundle.getString("account");
          // A missing login_state defaults to trade mode and a missing register flag to false.
          loginState = localBundle.getInt("login_state", 0);
          fromRegister = localBundle.getBoolean("register", false);
        } else {
          // With an intent but no extras the department fields become empty strings rather than
          // staying null.
          this.departId = "";
          this.departName = "";
        }
      }

      setContentView(R.layout.tradelogin_layout);

      initViews();

      if (AccountStore.accounts == null) {
        this.dropdownToggle.setVisibility(8);
      } else {
        this.accountCount = AccountStore.accounts.length;
        if (this.accountCount == 0)
          this.dropdownToggle.setVisibility(8);
        else
          AccountStore.selectedAccount = "";
      }
      loadAccountLists();
      startHandshake();
    }
  }

  /**
   * Runs requests that handleResponse deferred by setting a flag; each flag fires once and is then
   * cleared. pendingFieldConfig is set when the login reply has no 1331 value.
   */
  @Override
  public void refreshScreen()
  {
    if (this.pendingAccountCheck) {
      checkAccount();
      this.pendingAccountCheck = false;
    }
    if (this.pendingFieldConfig) {
      queryFieldConfig();
      this.pendingFieldConfig = false;
    }
  }

  @Override
  public void releaseResources()
  {
  }

  /**
   * Asks for department settings (request 13008) with the mobile id and key, tagged 5; the reply
   * decides whether the department is fixed and then normally triggers the account-type query.
   */
  public void queryDepartInfo()
  {
    String str1 = AccountStore.mobileInfo[0];
    String str2 = AccountStore.mobileInfo[1];
    TradeResponse localTradeResponse = new TradeResponse("13008").put("2000", "").put("2002", str1)
      .put("2007", str2).put("32003", "-1");

    TradeBlock localTradeBlock = new TradeBlock(localTradeResponse.toBytes());
    Request localRequest = new Request(new TradeBlock[] { localTradeBlock }, 21000, 
      3034);

    sendRequest(localRequest, 5);
  }

  /**
   * Requests the account-type list (12010) with tag 4; the reply fills the type spinner and then
   * puts the form into the current mode.
   */
  public void queryAccountTypes()
  {
    TradeResponse localTradeResponse = new TradeResponse("12010").put("1205", "13").put("1208", "0");

    TradeBlock localTradeBlock = new TradeBlock(localTradeResponse.toBytes());
    Request localRequest = new Request(new TradeBlock[] { localTradeBlock }, 21000, 
      this.screenId);

    sendRequest(localRequest, 4);
  }

  /**
   * Sends account check 13006 with tag 2, carrying the mobile id and key, the selected type code,
   * the preset account or else savedAccount for 1016 and 1019, and departId; a successful reply
   * completes login through onLoginSuccess.
   */
  public void checkAccount()
  {
    this.accountEdit.getText().toString();
    String str2 = toTypeCode(this.accountTypeSpinner.getSelectedItem().toString());

    TradeResponse localTradeResponse = new TradeResponse("13006").put("2002", AccountStore.mobileInfo[0])
      .put("2007", AccountStore.mobileInfo[1]).put("1021", str2).put("1016", this.presetAccount == null ? savedAccount : this.presetAccount).put("1019", this.presetAccount == null ? savedAccount : this.presetAccount)
      .put("1005", this.departId);

    TradeBlock localTradeBlock = new TradeBlock(localTradeResponse.toBytes());
    Request localRequest = new Request(new TradeBlock[] { localTradeBlock }, 21000, 
      this.screenId);

    sendRequest(localRequest, 2);
  }

  /**
   * Requests field configuration 12064 with tag 3. The static field tables are cleared first so
   * only what the reply supplies is set; the packet starts from TradeHelper.buildQueryPacket,
   * whose source the login reply set.
   */
  public void queryFieldConfig()
  {
    clearFieldConfig();
    TradeResponse localTradeResponse = TradeHelper.buildQueryPacket("12064")
      .put("1325", "");

    TradeBlock localTradeBlock = new TradeBlock(localTradeResponse.toBytes());
    Request localRequest = new Request(new TradeBlock[] { localTradeBlock }, 21000, 
      this.screenId);

    sendRequest(localRequest, 3);
  }

  /**
   * Captures the mobile id and key before sending, because the reply's digest uses the key stored
   * here.
   */
  public void startHandshake()
  {
    this.mobileId = AccountStore.mobileInfo[0];
    this.mobileKey = AccountStore.mobileInfo[1];
    sendHandshake();
  }

  /**
   * Records the current account as the most recent one for the current mode. If a row with the
   * same state and account exists it is only moved to the top; otherwise a new six-column row
   * (state, department id, account, type code, department name, type name) goes to index 0, the
   * existing rows shift down by one, and the table is saved with 39.
   */
  public void storeAccount()
  {
    int m;
    if (AccountStore.accounts != null) {
      for (m = 0; m < AccountStore.accounts.length; m++) {
        String str2 = this.accountEdit.getText().toString();
        if (String.valueOf(loginState).equals(AccountStore.accounts[m][0])) {
          if (str2.equals(AccountStore.accounts[m][2])) {
            // Reordering instead of inserting means the same account is never stored twice for one
            // mode.
            moveAccountToTop(AccountStore.accounts[m][0], AccountStore.accounts[m][2]);

            return;
          }
        }
      }
      AccountStore localAccountStore1 = new AccountStore(this);
      localAccountStore1.close();

      ArrayList localArrayList = new ArrayList();
      for (m = 0; m < AccountStore.accounts.length; m++) {
        localArrayList.add(AccountStore.accounts[m]);
      }
      // Example: with two saved rows the new table has three; the new entry takes index 0 and the
      // old rows move to 1 and 2.
      int[] arrayOfInt1 = { localArrayList.size() + 1, 6 };
      AccountStore.accounts = (String[][])Array.newInstance(String.class, arrayOfInt1);
      for (m = 0; m < localArrayList.size() + 1; m++)
        if (m == 0) {
          if (loginState == 0)
            AccountStore.accounts[0][0] = String.valueOf(0);
          else if (loginState == 1)
            AccountStore.accounts[0][0] = String.valueOf(1);
          AccountStore.accounts[0][1] = this.departId;
          String str3 = this.accountEdit.getText().toString();
          AccountStore.accounts[0][2] = str3;
          String str4 = this.accountTypeSpinner.getSelectedItem().toString();
          String str5 = toTypeCode(str4);
          // The department name is read again from the field so the stored row matches what was
          // shown at login.
          this.departName = this.departEdit.getText().toString();
          AccountStore.accounts[0][3] = str5;
          AccountStore.accounts[0][4] = this.departName;
          AccountStore.accounts[0][5] = str4;
        } else {
          AccountStore.accounts[m] = ((String[])localArrayList.get(m - 1));
        }
      localAccountStore1.save(39);
      localAccountStore1.close();
    }
    else {
      AccountStore localAccountStore2 = new AccountStore(this);
      localAccountStore2.close();

      // First account ever saved: a one-row table with the same column layout.
      int[] arrayOfInt2 = { 1, 6 };
      AccountStore.accounts = (String[][])Array.newInstance(String.class, arrayOfInt2);
      if (loginState == 0)
        AccountStore.accounts[0][0] = String.valueOf(0);
      else if (loginState == 1)
        AccountStore.accounts[0][0] = String.valueOf(1);
      AccountStore.accounts[0][1] = this.departId;
      String str1 = this.accountEdit.getText().toString();
      AccountStore.accounts[0][2] = str1;
      String str2 = this.accountTypeSpinner.getSelectedItem().toString();
      String str3 = toTypeCode(str2);
      this.departName = this.departEdit.getText().toString();
      AccountStore.accounts[0][3] = str3;
      AccountStore.accounts[0][4] = this.departName;
      AccountStore.accounts[0][5] = str2;
      localAccountStore2.save(39);
      localAccountStore2.close();
    }
  }

  /**
   * Resets the listed label and key tables to null before a fresh field-configuration query;
   * tables not listed here keep their values.
   */
  public void clearFieldConfig() {
    labels11133 = null;
    keys11133 = null;
    labels11105 = null;
    keys11105 = null;
    labels11147 = null;
    keys11147 = null;
    labels11135 = null;
    keys11135 = null;
    labels11141 = null;
    keys11141 = null;
    labels11143 = null;
    keys11143 = null;
    labels11149 = null;
    keys11149 = null;
    labels11151 = null;
    keys11151 = null;
    labels11165 = null;
    keys11165 = null;
    labels11125 = null;
    keys11125 = null;
    labels11927 = null;
    keys11927 = null;
    labels11917 = null;
    keys11917 = null;
    labels11909 = null;
    keys11909 = null;
    labels11913 = null;
    keys11913 = null;
    labels12093 = null;
    keys12093 = null;
    labels12097 = null;
    keys12097 = null;
    labels12099 = null;
    keys12099 = null;
    labels11907 = null;
    keys11907 = null;
    labels11137 = null;
    keys11137 = null;
    labels12075 = null;
    keys12075 = null;
    keys12025 = null;
    keys12025 = null;
  }

  /**
   * Back leaves for the settings screen and closes the login screen.
   */
  public void onBack()
  {
    startScreen(SettingScreen.class);
    finish();
  }

  @Override
  public void buildMenu(Menu paramMenu)
  {
  }

  @Override
  public void onError(Exception paramException)
  {
    // A failed request must not leave skipTypeQuery set, or a later department reply would skip
    // the account-type query.
    if (this.skipTypeQuery)
      this.skipTypeQuery = false;
  }

  /**
   * Reorders AccountStore.accounts so the row with state paramString1 and account paramString2
   * comes first and the others keep their relative order, then saves with 39. Example: rows A, B,
   * C with B matching become B, A, C. The table keeps its length, so exactly one row should match.
   */
  public void moveAccountToTop(String paramString1, String paramString2)
  {
    AccountStore localAccountStore = new AccountStore(this);
    localAccountStore.close();
    int[] arrayOfInt = { AccountStore.accounts.length, 6 };
    String[][] arrayOfString = (String[][])Array.newInstance(String.class, arrayOfInt);
    for (int i = 0; i < arrayOfString.length; i++) {
      // With a null state, a row with a null state and the same account is chosen and the scan
      // stops there.
      if ((paramString1 == null) && (AccountStore.accounts[i][0] == null)) {
        if ((paramString2 != null) && (paramString2.equals(AccountStore.accounts[i][2]))) {
          arrayOfString[0] = AccountStore.accounts[i];
          break;
        }
      } else if ((paramString1.equals(AccountStore.accounts[i][0])) && (paramString2.equals(AccountStore.accounts[i][2]))) {
        arrayOfString[0] = AccountStore.accounts[i];
      }
    }
    int j = 1;
    // Second pass fills indexes 1 onward with every non-matching row in their old order.
    for (int k = 0; k < arrayOfString.length; k++) {
      if ((paramString1 == null) || (!paramString1.equals(AccountStore.accounts[k][0])) || (!paramString2.equals(AccountStore.accounts[k][2]))) {
        arrayOfString[j] = AccountStore.accounts[k];
        j++;
      }
    }
    AccountStore.accounts = arrayOfString;
    localAccountStore.save(39);
    localAccountStore.close();
  }

  /**
   * Dispatches replies by header value. -1369 is ignored, and a reply without blocks only reports
   * a failure when the header is 0. Tags 4, 5, 6, 0, 3 and 2 equal the second argument passed to
   * sendRequest by queryAccountTypes, queryDepartInfo, sendHandshake, login, queryFieldConfig and
   * checkAccount.
   */
  @Override
  public void handleResponse(Response paramResponse)
  {
    TradeBlock[] arrayOfTradeBlock = paramResponse.getFundRecords();
    if (paramResponse.getHeaderValue() == -1369) {
      return;
    }
    if (arrayOfTradeBlock == null) {
      // For the login tag the packet source is also cleared, so later requests do not start from
      // an earlier login's values.
      if (paramResponse.getHeaderValue() == 0) {
        showMessage("");
        TradeHelper.setPacketSource((TradeResponse)null);
      }
      return;
    }
    // Account-type reply: on failure the spinner falls back to the default code and name arrays;
    // on success row i's field 1021 becomes code i and its name comes from toTypeName.
    if (paramResponse.getHeaderValue() == 4) {
      PacketBuffer.decode(arrayOfTradeBlock[0].getData());
      TradeResponse localTradeResponse = TradeResponse.parse(arrayOfTradeBlock[0].getData());
      if (!localTradeResponse.isSuccess()) {
        showMessage(localTradeResponse.getMessage());
        accountTypeCodes = new String[this.defaultAccountTypeCodes.length];
        accountTypeNames = new String[this.defaultAccountTypeNames.length];
        accountTypeCodes = this.defaultAccountTypeCodes;
        accountTypeNames = this.defaultAccountTypeNames;
        ArrayAdapter localArrayAdapter2 = new ArrayAdapter(this, 17367048, 
                                                          accountTypeNames);

        localArrayAdapter2.setDropDownViewResource(17367049);
        this.accountTypeSpinner.setAdapter(localArrayAdapter2);

        return;
      }

      // The spinner gets exactly one entry per returned row.
      int count = localTradeResponse.getRowCount();
      accountTypeCodes = new String[count];
      accountTypeNames = new String[count];

      for (int i = 0; i < count; i++) {
        accountTypeCodes[i] = localTradeResponse.getValue(i, "1021");
        accountTypeNames[i] = toTypeName(accountTypeCodes[i]);
      }
      ArrayAdapter localArrayAdapter1 = new ArrayAdapter(this, 17367048, 
                                                        accountTypeNames);

      localArrayAdapter1.setDropDownViewResource(17367049);
      this.accountTypeSpinner.setAdapter(localArrayAdapter1);

      // With types known the form is finished: reset after registration, otherwise filled for the
      // current mode from saved accounts.
      if (fromRegister)
        resetForm();
      else if (loginState == 1)
        switchToMargin();
      else if (loginState == 0) {
        switchToTrade();
      }
    }
    // Department-info reply. The fixed-department flag and code are reset first, then each is
    // taken from a tagged segment of the decoded text: from seven characters past the start marker
    // up to the next end marker, trimmed. An absent or empty segment leaves the value null.
    if (paramResponse.getHeaderValue() == 5) {
      String str = PacketBuffer.decode(arrayOfTradeBlock[0].getData());
      if (!TradeResponse.parseString(str).isSuccess()) {
        // A failed reply only shows a centered toast; no account-type query follows.
        Toast localToast = Toast.makeText(this, "", 0);
        localToast.setGravity(17, 0, 0);
        localToast.show();
      }
      else {
        AppState.fixedDepartFlag = null;
        AppState.fixedDepartCode = null;
        int j = str.indexOf("");
        if (j != -1) {
          j += 7;
          int k = str.indexOf("", j);
          if ((k != -1) && (k > j)) {
            AppState.fixedDepartFlag = str.substring(j, k).trim();
          }
        }
        int m = str.indexOf("");
        if (m != -1) {
          m += 7;
          int n = str.indexOf("", m);
          if ((n != -1) && (n > m)) {
            AppState.fixedDepartCode = str.substring(m, n).trim();
          }
        }

        // Flag "1" fixes the department to the returned code (empty if absent) and locks the field
        // with a fixed name; any other or absent flag leaves the department for the user to pick.
        if ((AppState.fixedDepartFlag != null) && (AppState.fixedDepartFlag.equals("1")))
        {
          if (AppState.fixedDepartCode == null)
            AppState.fixedDepartCode = "";
          this.departId = AppState.fixedDepartCode;
          departCode = AppState.fixedDepartCode;
          this.departName = "\u8bc1\u5238\u4ea4\u6613\u4e2d\u5fc3";
          this.departEdit.setText(this.departName);
          this.departEdit.setClickable(false);
          this.departEdit.setOnClickListener(null);
          this.departFixed = true;
        } else {
          this.departEdit.setText(null);
          this.departEdit.setHint("");
          this.departEdit.setClickable(true);
          this.departFixed = false;
        }
        // skipTypeQuery is consumed here: either it is cleared or the account-type query is sent,
        // not both.
        if (this.skipTypeQuery)
          this.skipTypeQuery = false;
        else
          queryAccountTypes();
      }
    }
    else if (paramResponse.getHeaderValue() == 6) {
      // Handshake reply layout: a success flag, a 16-byte server hash, 16 encrypted bytes and an
      // int that is stored with the session key.
      PacketBuffer localPacketBuffer = new PacketBuffer(arrayOfTradeBlock[0].getData());

      boolean bool = localPacketBuffer.readBoolean();
      byte[] serverHash = localPacketBuffer.readBytes(16);
      byte[] encrypted = localPacketBuffer.readBytes(16);
      int i = localPacketBuffer.readInt();
      // The key is the digest of server hash, mobile key bytes and client nonce, concatenated in
      // that order; decrypting the 16 encrypted bytes with it must reproduce the server hash,
      // otherwise a warning is shown and no session key is set.
      if (bool) {
        byte[] keyBytes = this.mobileKey.getBytes();
        // Example: a 16-byte hash, an 8-byte key and the 16-byte nonce make a 40-byte digest
        // input.
        byte[] combined = new byte[serverHash.length + keyBytes.length + this.clientNonce.length];
        System.arraycopy(serverHash, 0, combined, 0, serverHash.length);
        System.arraycopy(keyBytes, 0, combined, serverHash.length, keyBytes.length);
        System.arraycopy(this.clientNonce, 0, combined, keyBytes.length + serverHash.length, this.clientNonce.length);
        byte[] digest = Digest.hash(combined);
        if (!TradeBlock.bytesEqual(serverHash, Crypto.decrypt(encrypted, digest))) {
          showWarning("");
        } else {
          // From here later requests can rely on the session key and the int from the reply.
          TradeBlock.setSessionKey(digest, i);

          // If account types and the department flag are already known from an earlier pass, the
          // form is rebuilt from them at once without querying; otherwise department info is
          // queried, or account types directly when returning from registration.
          if ((accountTypeCodes != null) && (accountTypeNames != null) && (AppState.fixedDepartFlag != null)) {
            ArrayAdapter localArrayAdapter = new ArrayAdapter(this, 17367048, 
                                                             accountTypeNames);

            localArrayAdapter.setDropDownViewResource(17367049);
            this.accountTypeSpinner.setAdapter(localArrayAdapter);
            if ((AppState.fixedDepartFlag != null) && (AppState.fixedDepartFlag.equals("1")))
            {
              this.departName = "\u8bc1\u5238\u4ea4\u6613\u4e2d\u5fc3";
              this.departEdit.setText(this.departName);
              this.departEdit.setClickable(false);
              this.departEdit.setOnClickListener(null);
              this.departFixed = true;
            } else {
              this.departEdit.setHint("");
              this.departEdit.setClickable(true);
              this.departFixed = false;
            }
            if (loginState == 1)
              switchToMargin();
            else
              switchToTrade();
          } else if (!fromRegister) {
            queryDepartInfo();
          } else {
            queryAccountTypes();
          }
        }
      }
      else {
        // A false success flag shows the same warning and sets no session key.
        showWarning("");
      }
    } else if (paramResponse.getHeaderValue() == 0) {
      // Login reply. On failure the server message is shown and the packet source cleared. On
      // success, row 0 supplies the session token, the packet source for later requests, the
      // server time and values copied into static fields of other screens; then the field
      // configuration is loaded and onLoginSuccess runs, or the configuration is fetched later
      // through refreshScreen.
      String str = PacketBuffer.decode(arrayOfTradeBlock[0].getData());
      TradeResponse localTradeResponse = TradeResponse.parse(arrayOfTradeBlock[0].getData());
      if (!localTradeResponse.isSuccess()) {
        showMessage(localTradeResponse.getMessage());
        TradeHelper.setPacketSource((TradeResponse)null);
      } else {
        AppState.hbRecvTime = System.currentTimeMillis();
        AppState.lastTradeTime = System.currentTimeMillis();
        sessionToken = localTradeResponse.getValue(0, "21010");
        // Template for later requests: session token, mobile id, department and account from the
        // reply, and the password typed on this screen.
        TradeHelper.setPacketSource(new TradeResponse(null).put("21010", sessionToken)
          .put("1205", "13").put("1207", localTradeResponse.getValue(0, "1207")).put("1203", AccountStore.mobileInfo[0])
          .put("1005", localTradeResponse.getValue(0, "1005")).put("1016", localTradeResponse.getValue(0, "1016"))
          .put("1030", this.passwordEdit.getText().toString()).put("1750", "2").put("6129", "20000").put("6130", AppState.deviceId)
          .put("6131", AppState.clientType).put("1202", "android " + AppState.channelName));

        TradeHelper.setCalendarFromDateTime(localTradeResponse.getValue(0, "1215"), localTradeResponse.getValue(0, "1216"));
        savedAccount = this.accountEdit.getText().toString();
        savedPassword = this.passwordEdit.getText().toString();
        // The reply's department replaces the one sent, so storeAccount in onLoginSuccess saves
        // the server's value.
        this.departId = localTradeResponse.getValue(0, "1005");
        RegisteredAuthentication.value1460 = localTradeResponse.getValue(0, "1460");

        localTradeResponse.getInt(0, "1249");
        // The whole reply table is kept in TradeLoginInfo; fund risk evaluation settings follow
        // from 1350 and 1671 as ints.
        TradeLoginInfo.loginInfoRows = localTradeResponse.getTable();
        FundRiskEvaluation2.evaluationTarget = localTradeResponse.getInt(0, "1350");
        FundRiskEvaluation2.evaluationMode = localTradeResponse.getInt(0, "1671");

        FundMenu.riskLevelName = localTradeResponse.getValue(0, "1336");
        FundMenu.riskLevel = localTradeResponse.getValue(0, "1322");
        FundMenu.riskField1393 = localTradeResponse.getValue(0, "1393");
        FundMenu.riskField1580 = localTradeResponse.getValue(0, "1580");
        FundMenu.riskExpiryDate = localTradeResponse.getValue(0, "1337");

        TransferQuiry.value1403 = localTradeResponse.getValue(0, "1403");
        // An absent 1403 defaults to "1".
        if (TransferQuiry.value1403 == null)
          TransferQuiry.value1403 = "1";
        // 1563: -1 or 0 disables, 1 enables, any other value leaves enabled1563 as it was.
        int i8 = localTradeResponse.getInt(0, "1563");
        if ((i8 == -1) || (i8 == 0))
          TransferMenu.enabled1563 = false;
        else if (i8 == 1) {
          TransferMenu.enabled1563 = true;
        }
        // 1562: 0 selects amount type 0; every other value selects 1.
        int i9 = localTradeResponse.getInt(0, "1562");
        if (i9 == 0)
          TransferMenu.amountType = 0;
        else if (i9 == 1)
          TransferMenu.amountType = 1;
        else {
          TransferMenu.amountType = 1;
        }
        TransferMenu.needPassword = "1".equals(localTradeResponse.getValue(0, "1570"));

        // Null values of 1755 and 1756 become empty strings; 1832 is stored as returned.
        MarginTypeHelper.value1755 = (localTradeResponse.getValue(0, "1755") == null ? "" : localTradeResponse.getValue(0, "1755"));
        MarginTypeHelper.value1756 = (localTradeResponse.getValue(0, "1756") == null ? "" : localTradeResponse.getValue(0, "1756"));
        MarginTypeHelper.value1832 = localTradeResponse.getValue(0, "1832");

        // The same 1402 goes to two screens, but only HistoryQuiry turns a null into "1".
        MarginQuirys.value1402 = localTradeResponse.getValue(0, "1402");
        HistoryQuiry.value1402 = localTradeResponse.getValue(0, "1402");
        if (HistoryQuiry.value1402 == null)
          HistoryQuiry.value1402 = "1";
        Security.beforeName = localTradeResponse.getValue(0, "9028");
        Security.beforeTime = localTradeResponse.getValue(0, "9027");
        Security.beforeLocal = localTradeResponse.getValue(0, "9029");
        Security.beforeIp = localTradeResponse.getValue(0, "1204");
        Security.beforeMac = localTradeResponse.getValue(0, "1203");
        Security.earmarkedContent = localTradeResponse.getValue(0, "9007");

        // 1677 is parsed only when present and non-empty; a non-numeric value throws
        // NumberFormatException out of this handler.
        String str1 = localTradeResponse.getValue(0, "1677");
        if ((str1 != null) && (!str1.equals("")))
        {
          Security.value1677 = Integer.parseInt(str1);
        }
        // A different configuration version from the server replaces the stored one and is saved
        // with 29; an equal or absent version causes no write.
        String str2 = localTradeResponse.getValue(0, "1329");
        if ((str2 != null) && (!AccountStore.configVersion.equals(str2))) {
          AccountStore localAccountStore = new AccountStore(getApplication());
          localAccountStore.close();
          AccountStore.configVersion = str2;
          localAccountStore.save(29);
          localAccountStore.close();
        }

        // Field 1331 chooses the configuration source. Null or empty sets pendingFieldConfig so
        // refreshScreen queries it later. Otherwise the second character decides: "1" means fresh
        // configuration rows follow in this reply, anything else reuses the copy kept in
        // AccountStore. Example: "01" parses fresh rows, "00" reuses. The value needs at least two
        // characters.
        String str3 = localTradeResponse.getValue(0, "1331");
        if ((str3 != null) && (str3.length() != 0)) {
          if (!str3.substring(1, 2).equals("1")) {
            // reuse the field configuration stored earlier
            for (int i1 = 0; i1 < AccountStore.funcIds.length; i1++) {
              // Each stored function ID is assigned to its static pair and passed to the same six
              // handlers as in the fresh path, so both paths make the same handler calls.
              String funcId = AccountStore.funcIds[i1];
              String[] labels = AccountStore.funcLabels[i1];
              String[] keys = AccountStore.funcKeys[i1];
              if (funcId.equals("11133")) {
                labels11133 = labels;
                keys11133 = keys;
              } else if (funcId.equals("11105")) {
                labels11105 = labels;
                keys11105 = keys;
              } else if (funcId.equals("11147")) {
                labels11147 = labels;
                keys11147 = keys;
              } else if (funcId.equals("11135")) {
                labels11135 = labels;
                keys11135 = keys;
              } else if (funcId.equals("11141")) {
                labels11141 = labels;
                keys11141 = keys;
              } else if (funcId.equals("11143")) {
                labels11143 = labels;
                keys11143 = keys;
              } else if (funcId.equals("11149")) {
                labels11149 = labels;
                keys11149 = keys;
              } else if (funcId.equals("11151")) {
                labels11151 = labels;
                keys11151 = keys;
              } else if (funcId.equals("11165")) {
                labels11165 = labels;
                keys11165 = keys;
              } else if (funcId.equals("11125")) {
                labels11125 = labels;
                keys11125 = keys;
              } else if (funcId.equals("11927")) {
                labels11927 = labels;
                keys11927 = keys;
              } else if (funcId.equals("11917")) {
                labels11917 = labels;
                keys11917 = keys;
              } else if (funcId.equals("12093")) {
                labels12093 = labels;
                keys12093 = keys;
              } else if (funcId.equals("12097")) {
                labels12097 = labels;
                keys12097 = keys;
              } else if (funcId.equals("12099")) {
                labels12099 = labels;
                keys12099 = keys;
              } else if (funcId.equals("11909")) {
                labels11909 = labels;
                keys11909 = keys;
              } else if (funcId.equals("11913")) {
                labels11913 = labels;
                keys11913 = keys;
              } else if (funcId.equals("11907")) {
                labels11907 = labels;
                keys11907 = keys;
              } else if (funcId.equals("11137")) {
                labels11137 = labels;
                keys11137 = keys;
              } else if (funcId.equals("12075")) {
                labels12075 = labels;
                keys12075 = keys;
              } else if (funcId.equals("12025")) {
                labels12025 = labels;
                keys12025 = keys;
              } else if (funcId.equals("11153")) {
                labels11153 = labels;
                keys11153 = keys;
              } else if (funcId.equals("12295")) {
                labels12295 = labels;
                keys12295 = keys;
              } else if (funcId.equals("12925")) {
                labels12925 = labels;
                keys12925 = keys;
              } else if (funcId.equals("12557")) {
                labels12557 = labels;
                keys12557 = keys;
              } else if (funcId.equals("12133")) {
                labels12133 = labels;
                keys12133 = keys;
              } else if (funcId.equals("12131")) {
                labels12131 = labels;
                keys12131 = keys;
              } else if (funcId.equals("12139")) {
                labels12139 = labels;
                keys12139 = keys;
              } else if (funcId.equals("12143")) {
                labels12143 = labels;
                keys12143 = keys;
              } else if (funcId.equals("12123")) {
                labels12123 = labels;
                keys12123 = keys;
              } else if (funcId.equals("12127")) {
                labels12127 = labels;
                keys12127 = keys;
              } else if (funcId.equals("12029")) {
                labels12029 = labels;
                keys12029 = keys;
              } else if (funcId.equals("12141")) {
                labels12141 = labels;
                keys12141 = keys;
              } else if (funcId.equals("12155")) {
                labels12155 = labels;
                keys12155 = keys;
              } else if (funcId.equals("12153")) {
                labels12153 = labels;
                keys12153 = keys;
              } else if (funcId.equals("12145")) {
                labels12145 = labels;
                keys12145 = keys;
              } else if (funcId.equals("12051")) {
                labels12051 = labels;
                keys12051 = keys;
              } else if (funcId.equals("12147")) {
                labels12147 = labels;
                keys12147 = keys;
              } else if (funcId.equals("12149")) {
                labels12149 = labels;
                keys12149 = keys;
              } else if (funcId.equals("12181")) {
                labels12181 = labels;
                keys12181 = keys;
              } else if (funcId.equals("12253")) {
                labels12253 = labels;
                keys12253 = keys;
              } else if (funcId.equals("12255")) {
                labels12255 = labels;
                keys12255 = keys;
              } else if (funcId.equals("12327")) {
                labels12327 = labels;
                keys12327 = keys;
              } else if (funcId.equals("12323")) {
                labels12323 = labels;
                keys12323 = keys;
              } else if (funcId.equals("12325")) {
                labels12325 = labels;
                keys12325 = keys;
              } else if (funcId.equals("12321")) {
                labels12321 = labels;
                keys12321 = keys;
              } else if (funcId.equals("12353")) {
                labels12353 = labels;
                keys12353 = keys;
              } else if (funcId.equals("12369")) {
                labels12369 = labels;
                keys12369 = keys;
              } else if (funcId.equals("12371")) {
                labels12371 = labels;
                keys12371 = keys;
              } else if (funcId.equals("12301")) {
                labels12301 = labels;
                keys12301 = keys;
              } else if (funcId.equals("12241")) {
                labels12241 = labels;
                keys12241 = keys;
              } else if (funcId.equals("12413")) {
                labels12413 = labels;
                keys12413 = keys;
              } else if (funcId.equals("12243")) {
                labels12243 = labels;
                keys12243 = keys;
              } else if (funcId.equals("12939")) {
                labels12939 = labels;
                keys12939 = keys;
              } else if (funcId.equals("12559")) {
                labels12559 = labels;
                keys12559 = keys;
              } else if (funcId.equals("12511")) {
                labels12511 = labels;
                keys12511 = keys;
              } else if (funcId.equals("12523")) {
                labels12523 = labels;
                keys12523 = keys;
              }
              TradeRouter.setFields(funcId, labels, keys);
              CashBaoTradeHandler.setFields(funcId, labels, keys);
              TradeHandler.setFields(funcId, labels, keys);
              EntrustQuery.setFields(funcId, labels, keys);
              RiskInformation.storeOptionsIfMatch(funcId, labels, keys);
              TradeNotifier.setFields(funcId, labels, keys);
            }
            // The number of account-type rows is read from a tagged segment of the decoded text; a
            // missing or empty segment means zero type rows.
            int start = str.indexOf("");
            int typeCount;
            if (start != -1) {
              start += 7;
              int from = str.indexOf("", start) + 7;
              int end = str.indexOf("", from);
              if ((end != -1) && (end > from)) {
                typeCount = BitmapLoader.toInt(str.substring(from, end).trim());
              } else {
                typeCount = 0;
              }
            } else {
              typeCount = 0;
            }
            int[] arrayOfInt1 = { typeCount, 3 };
            String[][] typeTable = (String[][])Array.newInstance(String.class, arrayOfInt1);
            int[] arrayOfInt2 = { typeCount, 2 };
            String[][] typePairs = (String[][])Array.newInstance(String.class, arrayOfInt2);
            // Rows 1 to typeCount hold one account type each; columns 1021, 1019 and 1394 become
            // the three entries of each stockTable row.
            for (int i1 = 0; i1 < typeCount; i1++) {
              typeTable[i1][0] = localTradeResponse.getValue(i1 + 1, "1021");
              typeTable[i1][1] = localTradeResponse.getValue(i1 + 1, "1019");
              typeTable[i1][2] = localTradeResponse.getValue(i1 + 1, "1394");
            }
            TradeHelper.stockTable = typeTable;
            onLoginSuccess();
            return;
          }
          // Fresh configuration: row 0 is the login data, rows 1 to typeCount the account types,
          // and every row after them one function's field list.
          int start = str.indexOf("");
          int typeCount;
          if (start != -1) {
            start += 7;
            int from = str.indexOf("", start) + 7;
            int end = str.indexOf("", from);
            if ((end != -1) && (end > from)) {
              typeCount = BitmapLoader.toInt(str.substring(from, end).trim());
            } else {
              typeCount = 0;
            }
          } else {
            typeCount = 0;
          }
          // Example: 10 rows with 3 type rows leave 6 function rows, read from rows 4 to 9 through
          // i2 + typeCount + 1.
          int funcCount = localTradeResponse.getRowCount() - typeCount - 1;
          AccountStore.funcIds = new String[funcCount];
          AccountStore.funcLabels = new String[funcCount][];
          AccountStore.funcKeys = new String[funcCount][];
          for (int i2 = 0; i2 < funcCount; i2++) {
            // Field 1326 has the form funcId,count,key=label:extra,key=label:extra,... For
            // "11133,2,A=Price:x,B=Qty:y," the ID is 11133, the count 2, and the loop yields keys
            // A, B and labels Price, Qty; text between each colon and the next comma is skipped.
            String str4 = localTradeResponse.getValue(i2 + typeCount + 1, "1326");
            int i10 = str4.indexOf(",");
            String funcId = str4.substring(0, i10);
            String str5 = str4.substring(i10 + 1);
            int i11 = str5.indexOf(",");
            int i12 = Integer.parseInt(str5.substring(0, i11));
            String str6 = str5.substring(i11 + 1);
            String[] labels = new String[i12];
            String[] keys = new String[i12];
            // Each pass takes the key before the first "=", the cleaned label between "=" and ":",
            // then drops everything up to and including the first ","; the text must hold at least
            // count entries.
            for (int i13 = 0; i13 < i12; i13++) {
              int i14 = str6.indexOf("=");
              int i15 = str6.indexOf(":");
              int i16 = str6.indexOf(",");
              labels[i13] = "";
              keys[i13] = "";
              String str7 = str6.substring(0, i14);
              labels[i13] = cleanLabel(str6.substring(i14 + 1, i15));
              keys[i13] = str7;
              str6 = str6.substring(i16 + 1);
            }
            if (funcId.equals("11133")) {
              labels11133 = labels;
              keys11133 = keys;
            } else if (funcId.equals("11105")) {
              labels11105 = labels;
              keys11105 = keys;
            } else if (funcId.equals("11147")) {
              labels11147 = labels;
              keys11147 = keys;
            } else if (funcId.equals("11135")) {
              labels11135 = labels;
              keys11135 = keys;
            } else if (funcId.equals("11141")) {
              labels11141 = labels;
              keys11141 = keys;
            } else if (funcId.equals("11143")) {
              labels11143 = labels;
              keys11143 = keys;
            } else if (funcId.equals("11149")) {
              labels11149 = labels;
              keys11149 = keys;
            } else if (funcId.equals("11151")) {
              labels11151 = labels;
              keys11151 = keys;
            } else if (funcId.equals("11165")) {
              labels11165 = labels;
              keys11165 = keys;
            } else if (funcId.equals("11125")) {
              labels11125 = labels;
              keys11125 = keys;
            } else if (funcId.equals("11927")) {
              labels11927 = labels;
              keys11927 = keys;
            } else if (funcId.equals("11917")) {
              labels11917 = labels;
              keys11917 = keys;
            } else if (funcId.equals("12093")) {
              labels12093 = labels;
              keys12093 = keys;
            } else if (funcId.equals("12097")) {
              labels12097 = labels;
              keys12097 = keys;
            } else if (funcId.equals("12099")) {
              labels12099 = labels;
              keys12099 = keys;
            } else if (funcId.equals("11909")) {
              labels11909 = labels;
              keys11909 = keys;
            } else if (funcId.equals("11913")) {
              labels11913 = labels;
              keys11913 = keys;
            } else if (funcId.equals("11907")) {
              labels11907 = labels;
              keys11907 = keys;
            } else if (funcId.equals("11137")) {
              labels11137 = labels;
              keys11137 = keys;
            } else if (funcId.equals("12075")) {
              labels12075 = labels;
              keys12075 = keys;
            } else if (funcId.equals("12025")) {
              labels12025 = labels;
              keys12025 = keys;
            } else if (funcId.equals("11153")) {
              labels11153 = labels;
              keys11153 = keys;
            } else if (funcId.equals("12295")) {
              labels12295 = labels;
              keys12295 = keys;
            } else if (funcId.equals("12925")) {
              labels12925 = labels;
              keys12925 = keys;
            } else if (funcId.equals("12557")) {
              labels12557 = labels;
              keys12557 = keys;
            } else if (funcId.equals("12133")) {
              labels12133 = labels;
              keys12133 = keys;
            } else if (funcId.equals("12131")) {
              labels12131 = labels;
              keys12131 = keys;
            } else if (funcId.equals("12139")) {
              labels12139 = labels;
              keys12139 = keys;
            } else if (funcId.equals("12143")) {
              labels12143 = labels;
              keys12143 = keys;
            } else if (funcId.equals("12123")) {
              labels12123 = labels;
              keys12123 = keys;
            } else if (funcId.equals("12127")) {
              labels12127 = labels;
              keys12127 = keys;
            } else if (funcId.equals("12029")) {
              labels12029 = labels;
              keys12029 = keys;
            } else if (funcId.equals("12141")) {
              labels12141 = labels;
              keys12141 = keys;
            } else if (funcId.equals("12155")) {
              labels12155 = labels;
              keys12155 = keys;
            } else if (funcId.equals("12153")) {
              labels12153 = labels;
              keys12153 = keys;
            } else if (funcId.equals("12145")) {
              labels12145 = labels;
              keys12145 = keys;
            } else if (funcId.equals("12051")) {
              labels12051 = labels;
              keys12051 = keys;
            } else if (funcId.equals("12147")) {
              labels12147 = labels;
              keys12147 = keys;
            } else if (funcId.equals("12149")) {
              labels12149 = labels;
              keys12149 = keys;
            } else if (funcId.equals("12181")) {
              labels12181 = labels;
              keys12181 = keys;
            } else if (funcId.equals("12253")) {
              labels12253 = labels;
              keys12253 = keys;
            } else if (funcId.equals("12255")) {
              labels12255 = labels;
              keys12255 = keys;
            } else if (funcId.equals("12327")) {
              labels12327 = labels;
              keys12327 = keys;
            } else if (funcId.equals("12323")) {
              labels12323 = labels;
              keys12323 = keys;
            } else if (funcId.equals("12325")) {
              labels12325 = labels;
              keys12325 = keys;
            } else if (funcId.equals("12321")) {
              labels12321 = labels;
              keys12321 = keys;
            } else if (funcId.equals("12353")) {
              labels12353 = labels;
              keys12353 = keys;
            } else if (funcId.equals("12369")) {
              labels12369 = labels;
              keys12369 = keys;
            } else if (funcId.equals("12371")) {
              labels12371 = labels;
              keys12371 = keys;
            } else if (funcId.equals("12301")) {
              labels12301 = labels;
              keys12301 = keys;
            } else if (funcId.equals("12241")) {
              labels12241 = labels;
              keys12241 = keys;
            } else if (funcId.equals("12413")) {
              labels12413 = labels;
              keys12413 = keys;
            } else if (funcId.equals("12243")) {
              labels12243 = labels;
              keys12243 = keys;
            } else if (funcId.equals("12939")) {
              labels12939 = labels;
              keys12939 = keys;
            } else if (funcId.equals("12559")) {
              labels12559 = labels;
              keys12559 = keys;
            } else if (funcId.equals("12511")) {
              labels12511 = labels;
              keys12511 = keys;
            } else if (funcId.equals("12523")) {
              labels12523 = labels;
              keys12523 = keys;
            }
            // Every function's fields go to the six handlers, including IDs with no static pair in
            // this class.
            TradeRouter.setFields(funcId, labels, keys);
            CashBaoTradeHandler.setFields(funcId, labels, keys);
            TradeHandler.setFields(funcId, labels, keys);
            EntrustQuery.setFields(funcId, labels, keys);
            RiskInformation.storeOptionsIfMatch(funcId, labels, keys);
            TradeNotifier.setFields(funcId, labels, keys);
            // Kept in AccountStore so a later login whose 1331 does not ask for fresh rows can
            // reuse them.
            AccountStore.funcIds[i2] = funcId;
            AccountStore.funcLabels[i2] = labels;
            AccountStore.funcKeys[i2] = keys;
          }

          // The three tables are saved with 30, 31 and 32, each save followed by close.
          this.accountStore.save(30);
          this.accountStore.close();

          this.accountStore.save(31);
          this.accountStore.close();

          this.accountStore.save(32);
          this.accountStore.close();

          // Same account-type table as in the reuse path, built from rows 1 to typeCount.
          int[] arrayOfInt1 = { typeCount, 3 };
          String[][] typeTable = (String[][])Array.newInstance(String.class, arrayOfInt1);
          int[] arrayOfInt2 = { typeCount, 2 };
          String[][] typePairs = (String[][])Array.newInstance(String.class, arrayOfInt2);
          for (int i2 = 0; i2 < typeCount; i2++) {
            typeTable[i2][0] = localTradeResponse.getValue(i2 + 1, "1021");
            typeTable[i2][1] = localTradeResponse.getValue(i2 + 1, "1019");
            typeTable[i2][2] = localTradeResponse.getValue(i2 + 1, "1394");
          }

          TradeHelper.stockTable = typeTable;
          onLoginSuccess();
          return;
        }
        // Reached only when 1331 is null or empty; the configuration is then fetched from
        // refreshScreen.
        this.pendingFieldConfig = true;
      }
    }
    else if (paramResponse.getHeaderValue() == 3) {
      // Field-configuration reply from queryFieldConfig: every row from row 0 is a 1326 function
      // entry in the same format as in the login reply. The tables are applied to the static
      // fields and handlers but not saved to AccountStore, and login then completes.
      PacketBuffer.decode(arrayOfTradeBlock[0].getData());
      TradeResponse localTradeResponse = TradeResponse.parse(arrayOfTradeBlock[0].getData());
      if (!localTradeResponse.isSuccess()) {
        showMessage(localTradeResponse.getMessage());
      } else {
        int i = localTradeResponse.getRowCount();
        for (int i1 = 0; i1 < i; i1++) {
          String str1 = localTradeResponse.getValue(i1, "1326");
          int i6 = str1.indexOf(",");
          String funcId = str1.substring(0, i6);
          String str2 = str1.substring(i6 + 1);
          int i7 = str2.indexOf(",");
          int i8 = Integer.parseInt(str2.substring(0, i7));
          String str3 = str2.substring(i7 + 1);
          String[] labels = new String[i8];
          String[] keys = new String[i8];

          for (int i9 = 0; i9 < i8; i9++) {
            int i10 = str3.indexOf("=");
            int i11 = str3.indexOf(":");
            int i12 = str3.indexOf(",");

            labels[i9] = "";
            keys[i9] = "";
            String str4 = str3.substring(0, i10);

            labels[i9] = cleanLabel(str3.substring(i10 + 1, i11));
            keys[i9] = str4;
            str3 = str3.substring(i12 + 1);
          }
          if (funcId.equals("11133")) {
            labels11133 = labels;
            keys11133 = keys;
          } else if (funcId.equals("11105")) {
            labels11105 = labels;
            keys11105 = keys;
          } else if (funcId.equals("11147")) {
            labels11147 = labels;
            keys11147 = keys;
          } else if (funcId.equals("11135")) {
            labels11135 = labels;
            keys11135 = keys;
          } else if (funcId.equals("11141")) {
            labels11141 = labels;
            keys11141 = keys;
          } else if (funcId.equals("11143")) {
            labels11143 = labels;
            keys11143 = keys;
          } else if (funcId.equals("11149")) {
            labels11149 = labels;
            keys11149 = keys;
          } else if (funcId.equals("11151")) {
            labels11151 = labels;
            keys11151 = keys;
          } else if (funcId.equals("11165")) {
            labels11165 = labels;
            keys11165 = keys;
          } else if (funcId.equals("11125")) {
            labels11125 = labels;
            keys11125 = keys;
          } else if (funcId.equals("11927")) {
            labels11927 = labels;
            keys11927 = keys;
          } else if (funcId.equals("11917")) {
            labels11917 = labels;
            keys11917 = keys;
          } else if (funcId.equals("11909")) {
            labels11909 = labels;
            keys11909 = keys;
          } else if (funcId.equals("11913")) {
            labels11913 = labels;
            keys11913 = keys;
          } else if (funcId.equals("11907")) {
            labels11907 = labels;
            keys11907 = keys;
          } else if (funcId.equals("11137")) {
            labels11137 = labels;
            keys11137 = keys;
          } else if (funcId.equals("12075")) {
            labels12075 = labels;
            keys12075 = keys;
          } else if (funcId.equals("12025")) {
            labels12025 = labels;
            keys12025 = keys;
          } else if (funcId.equals("11153")) {
            labels11153 = labels;
            keys11153 = keys;
          } else if (funcId.equals("12295")) {
            labels12295 = labels;
            keys12295 = keys;
          } else if (funcId.equals("12925")) {
            labels12925 = labels;
            keys12925 = keys;
          } else if (funcId.equals("12557")) {
            labels12557 = labels;
            keys12557 = keys;
          } else if (funcId.equals("12133")) {
            labels12133 = labels;
            keys12133 = keys;
          } else if (funcId.equals("12131")) {
            labels12131 = labels;
            keys12131 = keys;
          } else if (funcId.equals("12139")) {
            labels12139 = labels;
            keys12139 = keys;
          } else if (funcId.equals("12143")) {
            labels12143 = labels;
            keys12143 = keys;
          } else if (funcId.equals("12123")) {
            labels12123 = labels;
            keys12123 = keys;
          } else if (funcId.equals("12127")) {
            labels12127 = labels;
            keys12127 = keys;
          } else if (funcId.equals("12029")) {
            labels12029 = labels;
            keys12029 = keys;
          } else if (funcId.equals("12141")) {
            labels12141 = labels;
            keys12141 = keys;
          } else if (funcId.equals("12155")) {
            labels12155 = labels;
            keys12155 = keys;
          } else if (funcId.equals("12153")) {
            labels12153 = labels;
            keys12153 = keys;
          } else if (funcId.equals("12145")) {
            labels12145 = labels;
            keys12145 = keys;
          } else if (funcId.equals("12051")) {
            labels12051 = labels;
            keys12051 = keys;
          } else if (funcId.equals("12147")) {
            labels12147 = labels;
            keys12147 = keys;
          } else if (funcId.equals("12149")) {
            labels12149 = labels;
            keys12149 = keys;
          } else if (funcId.equals("12181")) {
            labels12181 = labels;
            keys12181 = keys;
          } else if (funcId.equals("12255")) {
            labels12255 = labels;
            keys12255 = keys;
          } else if (funcId.equals("12327")) {
            labels12327 = labels;
            keys12327 = keys;
          } else if (funcId.equals("12323")) {
            labels12323 = labels;
            keys12323 = keys;
          } else if (funcId.equals("12325")) {
            labels12325 = labels;
            keys12325 = keys;
          } else if (funcId.equals("12321")) {
            labels12321 = labels;
            keys12321 = keys;
          } else if (funcId.equals("12353")) {
            labels12353 = labels;
            keys12353 = keys;
          } else if (funcId.equals("12369")) {
            labels12369 = labels;
            keys12369 = keys;
          } else if (funcId.equals("12371")) {
            labels12371 = labels;
            keys12371 = keys;
          } else if (funcId.equals("12301")) {
            labels12301 = labels;
            keys12301 = keys;
          } else if (funcId.equals("12241")) {
            labels12241 = labels;
            keys12241 = keys;
          } else if (funcId.equals("12413")) {
            labels12413 = labels;
            keys12413 = keys;
          } else if (funcId.equals("12243")) {
            labels12243 = labels;
            keys12243 = keys;
          } else if (funcId.equals("12939")) {
            labels12939 = labels;
            keys12939 = keys;
          } else if (funcId.equals("12559")) {
            labels12559 = labels;
            keys12559 = keys;
          } else if (funcId.equals("12511")) {
            labels12511 = labels;
            keys12511 = keys;
          } else if (funcId.equals("12523")) {
            labels12523 = labels;
            keys12523 = keys;
          }
          TradeRouter.setFields(funcId, labels, keys);
          CashBaoTradeHandler.setFields(funcId, labels, keys);
          TradeHandler.setFields(funcId, labels, keys);
          EntrustQuery.setFields(funcId, labels, keys);
          RiskInformation.storeOptionsIfMatch(funcId, labels, keys);
          TradeNotifier.setFields(funcId, labels, keys);
        }
        onLoginSuccess();
      }
    }
    else if (paramResponse.getHeaderValue() == 2) {
      // Account-check reply: success completes the login; failure shows the message and clears the
      // packet source.
      PacketBuffer.decode(arrayOfTradeBlock[0].getData());
      TradeResponse localTradeResponse = TradeResponse.parse(arrayOfTradeBlock[0].getData());
      if (!localTradeResponse.isSuccess()) {
        showMessage(localTradeResponse.getMessage());
        TradeHelper.setPacketSource((TradeResponse)null);
      } else {
        onLoginSuccess();
      }
    }
  }

  /**
   * Accepts either a code or a display name and returns the code of the first table row matching
   * either column; for example "5" returns "5". No match returns an empty string.
   */
  public String toTypeCode(String paramString)
  {
    String str = "";
    for (int i = 0; i < this.accountTypeTable.length; i++) {
      if ((this.accountTypeTable[i][0].equals(paramString)) || (this.accountTypeTable[i][1].equals(paramString))) {
        str = this.accountTypeTable[i][0];

        break;
      }
    }
    return str;
  }

  /**
   * Same lookup as toTypeCode but returns column 1, the display name; no match gives an empty
   * string.
   */
  public String toTypeName(String paramString)
  {
    String str = "";
    for (int i = 0; i < this.accountTypeTable.length; i++) {
      if ((this.accountTypeTable[i][0].equals(paramString)) || (this.accountTypeTable[i][1].equals(paramString))) {
        str = this.accountTypeTable[i][1];

        break;
      }
    }
    return str;
  }

  /**
   * Trims the label and, after the other replacements, deletes every space character, so labels
   * from the configuration string carry no spaces.
   */
  public String cleanLabel(String paramString)
  {
    return paramString.trim().replaceAll("", "").replace("", "").replace(" ", "");
  }

  @Override
  public void onMenuItem(int paramInt)
  {
  }

  public byte[] seedBytes(int paramInt)
  {
    byte[] arrayOfByte = new byte[0];

    return arrayOfByte;
  }

  /**
   * Sizes the account popup to the saved-account count of the current mode: count × dropdown row
   * height + 30, at least 50, with the dropdown's width. Example: 3 accounts and a 40-pixel row
   * give 150; no accounts give 30, raised to 50. Any loginState other than 0 or 1 counts as one
   * row.
   */
  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    int i = 1;
    super.onWindowFocusChanged(paramBoolean);
    if (loginState == 0) {
      i = this.tradeAccounts.size();
    } else if (loginState == 1) {
      i = this.marginAccounts.size();
    }

    int j = i * this.dropdownLayout.getHeight() + 30;
    int k = this.dropdownLayout.getWidth();
    if (j < 50) {
      j = 50;
    }
    this.accountPopup.setPopupHeight(j);
    this.accountPopup.setPopupWidth(k);
  }
}
