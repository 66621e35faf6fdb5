/*
 * Runs the converter's main screen: a toolbar, a side drawer menu, three tabs kept in step with a
 * ViewPager, and a banner ad that loads only while the stored ad-removal flag is false. onCreate
 * works in a fixed order. It starts billing, applies the language and builds the menu, then copies
 * saved settings into the public static option_ fields. After that it creates the fragments and
 * tabs, and last it checks the purchase state before deciding on ads. The ad-removal purchase is
 * stored in the "remove ads" preference by the billing callbacks, and isPurchasedRemoveAd reads
 * only that preference. Resetting settings or completing a purchase relaunches the activity so
 * that onCreate runs again with the new state.
 */
package comp.hg.com.mipsconverterc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler{

    /** 인앱 결제 설정 시작*/
    private BillingProcessor bp;
    private final String licenseKey = "YOUR_PLAY_LICENSE_KEY";
    /**
     * Product id for the ad-removal purchase; the menu's purchase call passes the same literal,
     * and every isPurchased check uses this field.
     */
    private final String remove_ads_id = "remove_ads";
    /** 인앱 결제 설정 끝*/

    /** The app's store page, for sharing and for rating without a store app. */
    private final String store_page = "http://play.google.com/store/apps/details?id=";

    /**
     * Static handle to the running instance, set in onCreate; each relaunch overwrites it with the
     * new instance.
     */
    public static Activity main_activity = null;

    /**
     * These statics mirror the "setFile" preferences; loadAllData and resetSettings overwrite
     * them, so the initializers only hold until then.
     */
    public static String option_default_input_mode;
    public static boolean option_showAnimation = true;
    public static boolean option_showErrorWindow = true;
    public static boolean option_showCopyPasteMessage = true;
    public static String option_language;

    /**
     * Assigned only on the branch that loads ads, so it can be null when the ad-removal flag is
     * set.
     */
    public static AdView mAdView;

    Button menu_btn, help_btn;

    private ContentsPagerAdapter mContentsPagerAdapter;
    private ViewPager mViewPager;
    Fragment1 fragment1;
    Fragment2 fragment2;
    Fragment3 fragment3;
    ArrayList<MenuItemData> menu_list;
    MenuAdapter menuAdapter;
    DrawerLayout drawerLayout;
    InputMethodManager imm;
    TextView tv_id;
    Toolbar toolbar;
    /**
     * Lets the anonymous listeners below refer to the activity, since inside them this means the
     * listener.
     */
    Activity mainActivity = this;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /** 인터넷 결제*/
        bp = new BillingProcessor(this, licenseKey, this);
        // The library reports back through onBillingInitialized, which rewrites the stored ad flag
        // from its own answer.
        bp.initialize();


        main_activity = this;

        // Runs before initMenuData, so the menu labels are fetched only after the language step.
        new LanguageManager(this).setLanguage();
        // menu_list must exist before MenuAdapter is built, and the adapter keeps this same list.
        initMenuData();

        ListView listView = findViewById(R.id.menu_list_view_id);
        menuAdapter = new MenuAdapter(this,menu_list);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(MenuClickListener);

        // hideKeyboard depends on imm, so it must be set before any tab or click listener below
        // can fire.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 키보드 설정을 위한 값


        /** 툴바 init*/
        toolbar = findViewById(R.id.toolbar) ;
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerLayout.setOnClickListener(this);

        menu_btn = findViewById(R.id.menu_button);
        help_btn = findViewById(R.id.help_button);

        // Reads stored settings before the fragments are created, so Fragment1.init_input_mode is
        // already set when fragment1 is constructed.
        loadAllData();

        menu_btn.setOnClickListener(this);
        help_btn.setOnClickListener(this);

        fragment1 = new Fragment1();
        fragment2 = new Fragment2();
        fragment3 = new Fragment3();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment1).commit();

        final TabLayout tabLayout = findViewById(R.id.tabs);

        /** 화면 클릭 시 키패드 숨기기*/
        tv_id = findViewById(R.id.instInput);
        toolbar.setOnClickListener(AllClickListener);
        RelativeLayout layout_root = findViewById(R.id.main_layout);
        layout_root.setOnClickListener(AllClickListener);


        // Tab order fixes the page index: 0 is MIPS to HEX, 1 is HEX to MIPS, 2 is Instruction
        // Set; onBackPressed relies on indices 0 and 1.
        tabLayout.addTab(tabLayout.newTab().setText("MIPS to HEX"));
        tabLayout.addTab(tabLayout.newTab().setText("HEX to MIPS"));
        tabLayout.addTab(tabLayout.newTab().setText("Instruction Set"));

        mViewPager = findViewById(R.id.container);
        // The page count passed to the adapter comes from the tabs just added, three here, so the
        // tabs must be added first.
        mContentsPagerAdapter = new ContentsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager.setAdapter(mContentsPagerAdapter);

        // Swiping the pager updates the tab strip, and the tab listener below moves the pager when
        // a tab is tapped, so both always show the same index.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                hideKeyboard(); // 키패드 숨기기
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        /** 인터넷 결제*/
        checkPurchaseHistory();

        //광고 라이브러리 초기 설정(main)
        if(!isPurchasedRemoveAd()) {
            /** 광고 처리*/
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            // Ads are set up only when the stored flag was false at this point; a purchase made
            // later takes effect once restart rebuilds the screen.
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            //광고 이벤트 리스너
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                  Log.d("@@@", "onAdLoaded");
                }

                //광고 로드 실패
                @Override
                public void onAdFailedToLoad(int errorCode){
                   Log.d("@@@", "onAdFailedToLoad " + errorCode);
                }

                @Override
                public void onAdClicked(){
                }

                @Override
                public void onAdOpened(){
                   // Code to be executed when an ad opens an overlay that
                   // covers the screen.
                }

                @Override
                public void onAdLeftApplication(){
                   // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed(){
                   // Code to be executed when when the user is about to return
                   // to the app after tapping on an ad.
                }
            });
        }
    }

    /**
     * Writes defaults to "setFile" and to the static option_ fields, then relaunches. The language
     * comes from "default_language"; when that key is missing (the "NO" fallback) the device
     * locale's language code is used instead, for example "ko" on a device set to Korean.
     */
    private void resetSettings(){
        SharedPreferences sharedPreferences = getSharedPreferences("setFile", MODE_PRIVATE);
        String prevLanguage = sharedPreferences.getString("default_language","NO");

        if(prevLanguage.equals("NO")){ // 첫 시작
            prevLanguage = Locale.getDefault().getLanguage();
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_error_window",true);
        editor.putBoolean("show_animation",true);
        editor.putBoolean("show_toast_msg",true);
        editor.putString("language",prevLanguage);
        editor.putString("default_input_mode","select");
        editor.commit();

        option_default_input_mode = "select";
        option_language = prevLanguage;
        option_showCopyPasteMessage = true;
        option_showErrorWindow = true;

        // Switches the live fragment1 to SPINNER directly, matching the "select" input mode just
        // stored.
        fragment1.setInputMode(Fragment1.INPUT_MODE.SPINNER);

        // The notice appears only if option_showCopyPasteMessage allows it; it was set to true
        // just above.
        showSnackbar(getString(R.string.language_set_completed));
        restart();
    }

    @Override
    public void onBackPressed(){
        // Back is handled in priority order. An open drawer closes first. Otherwise, on page 0 or
        // 1 with that page's static keypad flag set, the press goes to that fragment's
        // actionKeyPad. Only when neither applies does the default back run.
        if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
            drawerLayout.closeDrawer(Gravity.LEFT);
        }else if(mViewPager.getCurrentItem() == 0 && true == Fragment1.isKeyPadOpen){
            fragment1.actionKeyPad();
        } else if(mViewPager.getCurrentItem() == 1 && true == Fragment2.isKeyPadOpen){
            fragment2.actionKeyPad();
        }
        else
            super.onBackPressed();
    }

    /**
     * Entry order here is the position used by MenuClickListener's switch, so adding or reordering
     * entries must be matched there.
     */
    private void initMenuData(){
        menu_list = new ArrayList<MenuItemData>();
        menu_list.add(new MenuItemData(getString(R.string.how_to_use),R.drawable.help_icon_gray_6));
        menu_list.add(new MenuItemData(getString(R.string.share),R.drawable.share_icon));
        menu_list.add(new MenuItemData(getString(R.string.rate),R.drawable.rating_icon));
        menu_list.add(new MenuItemData(getString(R.string.settings),R.drawable.setting_icon_64));
        menu_list.add(new MenuItemData(getString(R.string.reset_settings),R.drawable.reset_icon));
        menu_list.add(new MenuItemData(getString(R.string.remove_ad),R.drawable.no_ad_icon));
    }

    /**
     * Looks up instInput again on every call because the view may not be present; when it is
     * absent nothing happens. Otherwise the keyboard is hidden for that view's window.
     */
    private void hideKeyboard(){
        tv_id = findViewById(R.id.instInput);
        if(tv_id == null) return; // 해당 id가 없을 때 예외처리
        imm.hideSoftInputFromWindow(tv_id.getWindowToken(),0);
    }

    /**
     * Each missing key falls back to the same default that resetSettings writes. Only "select" and
     * "manual" change Fragment1.init_input_mode; any other stored string leaves it as it was.
     */
    private void loadAllData(){
        /** SharedPreference를 이용한 데이터를 설정값 읽어오기*/
        SharedPreferences setFile = getSharedPreferences("setFile",MODE_PRIVATE);
        option_showErrorWindow = setFile.getBoolean("show_error_window",true);
        option_showCopyPasteMessage = setFile.getBoolean("show_toast_msg",true);
        option_showAnimation = setFile.getBoolean("show_animation",true);
        option_default_input_mode = setFile.getString("default_input_mode","select");

        /** 설정값 적용*/
        if(option_default_input_mode.equals("select")){
            Fragment1.init_input_mode = Fragment1.INPUT_MODE.SPINNER;
        }
        else if(option_default_input_mode.equals("manual")){
            Fragment1.init_input_mode = Fragment1.INPUT_MODE.MANUAL;
        }
    }

    private void saveAllData() {
        /** SharedPreference를 이용한 데이터를 설정값 저장*/
        SharedPreferences.Editor editor = getSharedPreferences("sFile", MODE_PRIVATE).edit();
        editor.commit();
    }

    public void linearOnClick(View view) {
        hideKeyboard();
    }

    /**
     * Starts MainActivity again with FLAG_ACTIVITY_CLEAR_TOP; with the standard launch mode this
     * replaces the running instance, so settings, billing state and ads are loaded anew.
     */
    public void restart() {
        Intent restartTab = new Intent(getApplicationContext(), MainActivity.class);
        restartTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartTab);
    }

    @Override
    public void onClick(View v) {
        // Only the two toolbar buttons are handled; other views registered with this listener,
        // such as drawerLayout, fall through with no effect.
        switch (v.getId()){
            case R.id.menu_button:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.help_button:
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Positions follow the order of entries added in initMenuData.
     */
    AdapterView.OnItemClickListener MenuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            switch(position){
                case 0: // 사용법
                    intent = new Intent(mainActivity,HelpActivity.class);
                    startActivity(intent);
                    break;
                case 1: // 공유하기
                    // The text is share_msg, a blank line, then store_page with the package name
                    // appended.
                    String shareMessage = getString(R.string.share_msg) + "\n\n" + store_page + getPackageName();
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    Intent chooser = Intent.createChooser(send, getString(R.string.share_to_friend));
                    startActivity(chooser);
                    break;
                case 2: // 평가하기
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The market: scheme needs a store app that handles it. Without one, the
                    // store page opens in the browser.
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        intent.setData(Uri.parse(store_page + getPackageName()));
                        startActivity(intent);
                    }
                    break;
                case 3: // 설정
                    intent = new Intent(mainActivity,SettingActivity.class);
                    startActivity(intent);
                    break;
                case 4: // 설정 리셋
                    resetSettings();
                    break;
                case 5: // 광고 제거(인앱 결재)
                    if(isPurchasedRemoveAd()) {
                        showSnackbar(getString(R.string.already_purchased));
                    }else {
                        // Passes the same id as remove_ads_id; success arrives later in
                        // onProductPurchased and failure in onBillingError.
                        bp.purchase(mainActivity, "remove_ads");
                    }
                    break;
            }

        }
    };

    /**
     * Shared by the toolbar and the root layout, so a tap outside the input hides the keyboard.
     */
    View.OnClickListener AllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
        }
    };

    /** 인터넷 결제 관련 함수(install 삭제 시 지워야 함!)*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library sees the result first; only results it does not claim reach the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            // Releases the billing connection opened in onCreate; the null check covers a destroy
            // that happens before bp was created.
            bp.release();
        }
        // A restarted screen is created before this one is destroyed, so only this screen's own
        // banner is let go.
        if (mAdView != null && mAdView.getContext() == this) {
            mAdView = null;
        }
        super.onDestroy();
    }

    /**
     * Overwrites the "remove ads" flag with the library's current answer, so this can also set it
     * back to false. The key, space included, must match isPurchasedRemoveAd and
     * checkPurchaseHistory.
     */
    private void setRemoveAds(){
        SharedPreferences sharedPreferences = getSharedPreferences("setFile", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("remove ads", bp.isPurchased(remove_ads_id));
        edit.commit();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Other product ids are ignored. For ad removal the flag is saved before restart, so the
        // new instance skips the banner.
        if (productId.equals(remove_ads_id)) {
            showSnackbar(getString(R.string.purchase_complete));
            setRemoveAds();
            restart();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Brings the stored flag in line with the restored purchase list.
        setRemoveAds();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // errorCode and error are not inspected; one generic message is shown, subject to the
        // snackbar setting.
        showSnackbar(getString(R.string.purchase_error));
    }

    @Override
    public void onBillingInitialized() {
        setRemoveAds();
    }

    /**
     * Depends on option_showCopyPasteMessage, so turning that setting off also hides purchase and
     * reset notices. The window's root view serves as the anchor, so no particular layout view is
     * needed.
     */
    private void showSnackbar(String msg){
        if (!option_showCopyPasteMessage) {
            return;
        }
        View rootView = getWindow().getDecorView().getRootView();
        Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Reads only the stored flag, false until a billing callback or checkPurchaseHistory writes
     * it; the billing library is not asked directly.
     */
    public boolean isPurchasedRemoveAd(){
        return getSharedPreferences("setFile", MODE_PRIVATE).getBoolean("remove ads", false);
    }

    /**
     * Only ever sets the flag to true; clearing it is left to setRemoveAds. It runs in onCreate
     * right after initialize, so isPurchased answers from whatever the library holds at that
     * moment.
     */
    private void checkPurchaseHistory() {
        if (bp.isPurchased(remove_ads_id)) {
            SharedPreferences sharedPreferences = getSharedPreferences("setFile", MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("remove ads", true);
            edit.commit();
        }
    }
    /** 인터넷 결제 함수 끝*/
}
