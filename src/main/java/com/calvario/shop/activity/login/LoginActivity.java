/*
 * Runs a sign-in screen that trades a phone number and an SMS code for a login session, using four
 * RpcExcutor calls built in initRpcExcutors. On creation it wires the views, fetches remote config
 * that may replace the service phone and the two agreement URLs, and shows an optional scan entry.
 * Sending a code goes through captchaExcutor, which on success sets captchaSent and starts a
 * 60-second resend lock, and login requires that flag. A successful login caches the session, sets
 * up the server builder for the current environment, and chains into bindClientExcutor. Both the
 * success and the failure of that bind call end in onLoginSuccess.
 */
package com.calvario.shop.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.shared.base.app.AppContextHolder;
import lib.core.sdk.config.ServerConfigBuilder;
import lib.core.sdk.util.StorageUtils;
import lib.shared.base.util.cache.CacheUtils;
import app.constants.ServerUrls;
import app.util.PermissionCallback;
import app.util.PermissionHelper;
import app.common.LogReporter;
import app.web.WebNavigator;
import lib.core.app.span.ClickableColorSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.R;
import com.calvario.shop.activity.scan.CustomScanActivity;
import com.calvario.shop.helper.HDDeviceHelper;
import com.calvario.shop.model.ConfigResult;
import com.calvario.shop.model.LoginResult;
import com.calvario.shop.model.SuccessResult;
import com.calvario.shop.rpc.RpcExcutor;
import com.calvario.shop.rpc.api.RpcApi;
import com.calvario.shop.rpc.requestBody.BindClientRequest;
import com.calvario.shop.rpc.requestBody.LoginRequest;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import common.core.base.util.hooks.ActivityHooks;

import retrofit2.Call;

import java.util.HashMap;

/**
 * Implements View.OnClickListener so the single onClick below can dispatch taps by view id; the
 * fields are shared by the input listeners, the RPC callbacks and the dialogs.
 */
public class LoginActivity extends HDBaseActivity implements View.OnClickListener {
    /**
     * Holds the last phone number read in onClick, overwritten on every send-code or login tap
     * before it is validated.
     */
    public String phone;
    public String verifyCode;
    public EditText phoneEdit;
    public EditText verifyCodeEdit;
    public TextView sendCodeView;
    public TextView registerView;
    public Button loginButton;
    public ImageView clearPhoneView;
    public ImageView clearVerifyView;
    public RpcExcutor<SuccessResult> captchaExcutor;
    public CountDownTimer countDownTimer;
    public RpcExcutor<LoginResult> loginExcutor;
    public RpcExcutor<SuccessResult> bindClientExcutor;
    public RpcExcutor<ConfigResult> configExcutor;
    /**
     * Set to true after the first successful code request and never cleared in this class, so a
     * later login only needs some earlier send to have succeeded.
     */
    public boolean captchaSent;
    /**
     * Default number for the register dialog; a non-empty dbMobile from the config call, or from
     * the cache when the dialog opens, replaces it.
     */
    public String servicePhone = "4001234567";
    /**
     * Stays null until loginExcutor succeeds and stores the result JSON here; both
     * bindClientExcutor outcomes pass it to onLoginSuccess.
     */
    public String loginInfo = null;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        ActivityHooks.apply(this);
        this.setPageName("manual_log_in");
        // Views are looked up before the init helpers below, because all of those helpers use
        // these fields.
        this.sendCodeView = this.findViewById(R.id.send_vertify_code);
        this.phoneEdit = this.findViewById(R.id.phone_number_view);
        this.verifyCodeEdit = this.findViewById(R.id.verify_code_number_view);
        this.loginButton = this.findViewById(R.id.login_view);
        this.registerView = this.findViewById(R.id.register_view);
        this.clearPhoneView = this.findViewById(R.id.clear_phone_view);
        this.clearVerifyView = this.findViewById(R.id.clear_verify_view);
        this.clearPhoneView.setOnClickListener(this);
        this.clearVerifyView.setOnClickListener(this);
        this.registerView.setOnClickListener(this);
        this.initAgreementView();
        this.initInputListeners();
        // The executors must exist before configExcutor.start() on the next line, or that field
        // would still be null.
        this.initRpcExcutors();
        // Config is fetched at once so that dbMobile and the agreement URLs can be replaced before
        // the user taps a link or the register option.
        this.configExcutor.start();
        this.initEnvScan();
        // Focus starts in the phone field, so its focus listener decides whether the clear icon
        // shows.
        this.phoneEdit.setFocusable(true);
        this.phoneEdit.setFocusableInTouchMode(true);
        this.phoneEdit.requestFocus();
        LogReporter.getInstance().sendLog("page_APP_login", "page_log", null);
    }

    private void initAgreementView() {
        TextView content = this.findViewById(R.id.agreement_view);
        SpannableString spanString = new SpannableString("欢迎使用示例机构版，在你使用前，请仔细阅读《隐私政策》和《使用协议》，登录即代表你同意此政策，并授权你的示例助教账号信息以便你统一管理。");
        // Offsets mark the two agreement links within the text above.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#2D3F50"));
        // Index ranges are char offsets into the 68-char text: 0–21 is the plain lead-in, 21–27 is
        // 《隐私政策》 with its brackets, 27–28 is 和, 28–34 is 《使用协议》, and 34–68 runs to the end. Any
        // edit to the sentence means recounting all five ranges.
        spanString.setSpan(colorSpan1, 0, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link span reads ServerUrls in onClick, when tapped, not when built, so URLs swapped
        // in later by configExcutor take effect without rebuilding the text.
        ClickableColorSpan colorSpan2 = new ClickableColorSpan(Color.parseColor("#02C5F5")) {
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                WebNavigator.getInstance().openUrl(LoginActivity.this, ServerUrls.PRIVACY_POLICY_URL, false);
            }
        };
        spanString.setSpan(colorSpan2, 21, 27, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#2D3F50"));
        spanString.setSpan(colorSpan3, 27, 28, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableColorSpan colorSpan4 = new ClickableColorSpan(Color.parseColor("#02C5F5")) {
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                WebNavigator.getInstance().openUrl(LoginActivity.this, ServerUrls.REGISTRATION_PROTOCOL_URL, false);
            }
        };
        spanString.setSpan(colorSpan4, 28, 34, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan5 = new ForegroundColorSpan(Color.parseColor("#2D3F50"));
        spanString.setSpan(colorSpan5, 34, 68, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(spanString);
        // LinkMovementMethod routes taps on the TextView to the clickable spans; without it the
        // links would only show their color.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Both fields get the same pair of listeners: focus changes set their clear icon, and text
     * changes set both the icon and the login button.
     */
    private void initInputListeners() {
        this.phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(LoginActivity.this.phoneEdit.getText().toString())) {
                        // The clear icon shows only while the field has focus and holds text.
                        LoginActivity.this.clearPhoneView.setVisibility(View.GONE);
                    } else {
                        LoginActivity.this.clearPhoneView.setVisibility(View.VISIBLE);
                    }
                } else {
                    LoginActivity.this.clearPhoneView.setVisibility(View.GONE);
                }

            }
        });
        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Unlike the focus listener, this shows the icon for any non-empty text without
            // checking focus. It runs after every edit, including the empty setText from the clear
            // buttons, which hides the icon again.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(LoginActivity.this.phoneEdit.getText().toString())) {
                    LoginActivity.this.clearPhoneView.setVisibility(View.GONE);
                } else {
                    LoginActivity.this.clearPhoneView.setVisibility(View.VISIBLE);
                }

                // Every edit to either field restyles the login button.
                LoginActivity.this.updateLoginButton();
            }
        });
        this.verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(LoginActivity.this.verifyCodeEdit.getText().toString())) {
                        LoginActivity.this.clearVerifyView.setVisibility(View.GONE);
                    } else {
                        LoginActivity.this.clearVerifyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    LoginActivity.this.clearVerifyView.setVisibility(View.GONE);
                }

            }
        });
        this.verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(LoginActivity.this.verifyCodeEdit.getText().toString())) {
                    LoginActivity.this.clearVerifyView.setVisibility(View.GONE);
                } else {
                    LoginActivity.this.clearVerifyView.setVisibility(View.VISIBLE);
                }

                LoginActivity.this.updateLoginButton();
            }
        });
    }

    /**
     * Changes only the look: both fields non-empty gives the normal drawable, and either one empty
     * gives the unable one. The button is never disabled, so onClick repeats its own checks.
     */
    private void updateLoginButton() {
        String phone = this.phoneEdit.getText().toString();
        String verifyCode = this.verifyCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode)) {
            this.loginButton.setBackgroundResource(R.drawable.hd_message_login_btn_normal);
            this.loginButton.setTextColor(Color.parseColor("#02C5F5"));
        } else {
            this.loginButton.setBackgroundResource(R.drawable.hd_message_login_btn_unable);
            this.loginButton.setTextColor(Color.parseColor("#FFFFFF"));
        }

    }

    private void initRpcExcutors() {
        // The Object values given to start(...) reach excute and the callbacks as objects.
        this.captchaExcutor = new RpcExcutor<SuccessResult>(this, 0) {
            public Call<SuccessResult> excute(Object... objects) {
                // objects[0] is the phone passed by captchaExcutor.start(phone) in onClick.
                return ApiClient.create(RpcApi.class).getCaptcha(String.valueOf(objects[0]));
            }

            public void onRpcFinish(SuccessResult result, Object... objects) {
                super.onRpcFinish(result, objects);
                // Once a code is sent, focus moves to the code field, captchaSent unlocks login,
                // and the resend lock starts.
                LoginActivity.this.verifyCodeEdit.requestFocus();
                LoginActivity.this.captchaSent = true;
                LoginActivity.this.startCountDown();
            }

            public void onRpcException(String errorCode, String errorMsg, String rpcId, Object... objects) {
                super.onRpcException(errorCode, errorMsg, rpcId, objects);
                // Error code "0001" opens the no-account dialog instead of a toast; the login call
                // handles that code the same way.
                if (TextUtils.equals("0001", errorCode)) {
                    LoginActivity.this.showNoAccountDialog();
                } else {
                    LoginActivity.this.showToast(errorMsg);
                }

            }
        };
        this.loginExcutor = new RpcExcutor<LoginResult>(this, 0) {
            // Expects start(phone, code): objects[0] and objects[1] are read by position, so the
            // argument order in onClick must stay the same.
            public Call<LoginResult> excute(Object... objects) {
                LoginRequest request = new LoginRequest();
                request.mobile = String.valueOf(objects[0]);
                request.captcha = String.valueOf(objects[1]);
                return ApiClient.create(RpcApi.class).login(request);
            }

            public void onRpcFinish(LoginResult result, Object... objects) {
                super.onRpcFinish(result, objects);
                // Session state is cached first so that later readers see it, such as
                // onLoginSuccess reading UserLoginInfo; the result JSON is also kept in loginInfo
                // below.
                CacheUtils.put("IsLogin", true);
                CacheUtils.put("UserLoginInfo", JSON.toJSONString(result));
                CacheUtils.put("JwtToken", result.token);

                try {
                    // Picks the web and API base pair by comparing the current env type with TEST,
                    // then QA; any other type gets the third pair. Any exception here is only
                    // printed, so login still goes on.
                    ServerConfigBuilder.Builder builder = new ServerConfigBuilder.Builder();
                    if (AppContextHolder.getInstance().getEnv().getEnvType() == HDEnv.TEST.getEnvType()) {
                        builder.setWebUrl("https://mms-dev.example/");
                        builder.setApiUrl("https://mms-dev.example/");
                    } else if (AppContextHolder.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType()) {
                        builder.setWebUrl("https://mms-qa.example/");
                        builder.setApiUrl("https://mms-qa.example/");
                    } else {
                        builder.setWebUrl("https://mms.example/");
                        builder.setApiUrl("https://mms.example/");
                    }

                    builder.setDeviceId(HDDeviceHelper.getDeviceId());
                    builder.setDeviceModel(HDDeviceHelper.getDeviceModel());
                    builder.setCityId(HDDeviceHelper.getCityId());
                    builder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The success event carries the user id and the channel; a failure here is
                    // only printed and does not stop the bind step.
                    JSONObject obj = new JSONObject();
                    obj.put("loginedId", result.userId);
                    obj.put("channelId", HDDeviceHelper.getChannel());
                    LogReporter.getInstance().sendLog("APP_log_in_success", "event_log", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoginActivity.this.loginInfo = JSON.toJSONString(result);
                // Login is not finished here: the progress dialog stays up until bindClientExcutor
                // reports back.
                LoginActivity.this.bindClientExcutor.start();
            }

            public void onRpcException(String errorCode, String errorMsg, String rpcId, Object... objects) {
                super.onRpcException(errorCode, errorMsg, rpcId, objects);
                // The progress dialog shown in onClick is closed here on failure, since no bind
                // call will follow.
                LoginActivity.this.dismissProgressDialog();
                if (TextUtils.equals("0001", errorCode)) {
                    LoginActivity.this.showNoAccountDialog();
                } else {
                    LoginActivity.this.showToast(errorMsg);
                }

            }
        };
        this.bindClientExcutor = new RpcExcutor<SuccessResult>(this, 0) {
            public Call<SuccessResult> excute(Object... objects) {
                // cityId must be text that Integer.valueOf parses as a decimal int, or building
                // the request throws before the Call is returned.
                String cityId = HDDeviceHelper.getCityId();
                String clientId = HDDeviceHelper.getClientId();
                BindClientRequest request = new BindClientRequest();
                request.channel = HDDeviceHelper.getChannel();
                request.cityId = Integer.valueOf(cityId);
                request.clientId = clientId;
                request.deviceType = 1;
                return ApiClient.create(RpcApi.class).loginBindClient(request);
            }

            public void onRpcFinish(SuccessResult result, Object... objects) {
                super.onRpcFinish(result, objects);
                LoginActivity.this.dismissProgressDialog();
                LoginActivity.this.onLoginSuccess(LoginActivity.this.loginInfo);
            }

            // A bind failure is handled like success: the dialog closes and the user goes on with
            // the stored loginInfo.
            public void onRpcException(String errorCode, String errorMsg, String rpcId, Object... objects) {
                super.onRpcException(errorCode, errorMsg, rpcId, objects);
                LoginActivity.this.dismissProgressDialog();
                LoginActivity.this.onLoginSuccess(LoginActivity.this.loginInfo);
            }
        };
        this.configExcutor = new RpcExcutor<ConfigResult>(this, 0) {
            public Call<ConfigResult> excute(Object... objects) {
                // Started once from onCreate with no arguments.
                return ApiClient.create(RpcApi.class).getConfigs(1);
            }

            public void onRpcFinish(ConfigResult result, Object... objects) {
                super.onRpcFinish(result, objects);
                // Each value is cached as received, but servicePhone and the static ServerUrls
                // fields change only for non-empty values, so an empty field keeps the existing
                // one.
                if (result != null) {
                    CacheUtils.put("configInfo", JSON.toJSONString(result));
                    CacheUtils.put("privacyUrl", result.privacyUrl);
                    CacheUtils.put("userUrl", result.userUrl);
                    CacheUtils.put("dbMobile", result.dbMobile);
                    if (!TextUtils.isEmpty(result.dbMobile)) {
                        LoginActivity.this.servicePhone = result.dbMobile;
                    }

                    if (!TextUtils.isEmpty(result.privacyUrl)) {
                        ServerUrls.PRIVACY_POLICY_URL = result.privacyUrl;
                    }

                    if (!TextUtils.isEmpty(result.userUrl)) {
                        ServerUrls.REGISTRATION_PROTOCOL_URL = result.userUrl;
                    }
                }

            }

            public void onRpcException(String errorCode, String errorMsg, String rpcId, Object... objects) {
                super.onRpcException(errorCode, errorMsg, rpcId, objects);
            }
        };
        // Login, bind and config turn off the executor's own dialog, and login shows its own in
        // onClick instead; captchaExcutor keeps its default setting.
        this.loginExcutor.setShowProgressDialog(false);
        this.bindClientExcutor.setShowProgressDialog(false);
        this.configExcutor.setShowProgressDialog(false);
    }

    /**
     * With scan enabled, the login JSON goes to CustomScanActivity as ACTION_LOGIN_PAR. Otherwise
     * a web view opens with the cached UserLoginInfo and the cached offlineAppId, falling back to
     * a fixed id when that is empty.
     */
    private void onLoginSuccess(String loginResult) {
        this.showToast("登录成功");
        if (AppContextHolder.getInstance().isScanEnabled()) {
            Intent scanIntent = new Intent(this, CustomScanActivity.class);
            scanIntent.putExtra("ACTION_LOGIN_PAR", loginResult);
            this.startActivity(scanIntent);
        } else {
            String offlineAppId = CacheUtils.get("offlineAppId");
            String appId = TextUtils.isEmpty(offlineAppId) ? "YOUR_APP_ID" : offlineAppId;
            WebNavigator.getInstance().startWebview(appId, CacheUtils.get("UserLoginInfo"), null);
        }

    }

    private void showRegisterDialog() {
        // A non-empty cached dbMobile replaces servicePhone each time the dialog opens, and that
        // number is then formatted into the register_tip text.
        if (!TextUtils.isEmpty(CacheUtils.get("dbMobile"))) {
            this.servicePhone = CacheUtils.get("dbMobile");
        }

        this.showDialog(this.getResources().getString(R.string.register), String.format(this.getResources().getString(R.string.register_tip), this.servicePhone), this.getResources().getString(R.string.call_phone), this.getResources().getString(R.string.cancel), new View.OnClickListener() {
            public void onClick(View v) {
                // The call intent starts only from the permission callback's onSuccess, and it
                // dials servicePhone as it is at that moment.
                PermissionHelper.requestCallPhonePermission(LoginActivity.this, new PermissionCallback() {
                    public void onSuccess() {
                        StorageUtils.startAction(LoginActivity.this, LoginActivity.this.servicePhone, "android.intent.action.CALL");
                    }
                });
            }
        }, new View.OnClickListener() {
            // The cancel button adds nothing beyond what showDialog does itself.
            public void onClick(View v) {
            }
        });
    }

    private void initEnvScan() {
        // The scan entry is made visible only when scan is enabled; it opens CustomScanActivity
        // without the login extra that onLoginSuccess passes.
        if (AppContextHolder.getInstance().isScanEnabled()) {
            TextView scan = this.findViewById(R.id.evn_scan);
            scan.setVisibility(View.VISIBLE);
            scan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent scanIntent = new Intent(LoginActivity.this, CustomScanActivity.class);
                    LoginActivity.this.startActivity(scanIntent);
                }
            });
        }

    }

    /**
     * Left empty without calling super, so the back key does not close this screen.
     */
    public void onBackPressed() {
    }

    private void startCountDown() {
        // Builds the timer once and restarts that same instance on later sends; cancelCountDown
        // sets it to null, so the next start builds a new one.
        if (this.countDownTimer == null) {
            this.countDownTimer = new CountDownTimer(60000L, 1000L) {
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time up to whole seconds: 59,990 ms gives ceil(59.99) =
                    // 60, and 400 ms would give 1, so a tick never shows 0s.
                    int diff = (int)Math.ceil((float)millisUntilFinished / 1000.0F);
                    LoginActivity.this.sendCodeView.setText("重新获取(" + diff + "s)");
                    LoginActivity.this.sendCodeView.setTextColor(Color.parseColor("#8C96A3"));
                    // The send view stays unclickable until onFinish, which blocks a second
                    // request during the 60 seconds.
                    LoginActivity.this.sendCodeView.setClickable(false);
                }

                public void onFinish() {
                    LoginActivity.this.sendCodeView.setText("重新获取");
                    LoginActivity.this.sendCodeView.setTextColor(Color.parseColor("#02C5F5"));
                    LoginActivity.this.sendCodeView.setClickable(true);
                }
            };
        }

        this.countDownTimer.start();
    }

    private void showNoAccountDialog() {
        // Confirm leads to the register dialog; the other button moves focus back to the phone
        // field so that a different number can be entered.
        this.showDialog(this.getResources().getString(R.string.no_account_title), String.format(this.getResources().getString(R.string.no_account_tip)), this.getResources().getString(R.string.goto_register), this.getResources().getString(R.string.replease_phone), new View.OnClickListener() {
            public void onClick(View v) {
                LoginActivity.this.showRegisterDialog();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                LoginActivity.this.phoneEdit.requestFocus();
            }
        });
    }

    private void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }

    }

    public void onDestroy() {
        // The timer is cancelled before super.onDestroy so no tick updates the views of a
        // destroyed screen.
        this.cancelCountDown();
        super.onDestroy();
    }

    private void updateOfflineApp() {
        try {
            HashMap<String, String> tinyAppInfos = new HashMap<>();
            tinyAppInfos.put("YOUR_APP_ID", "");
            MPNebula.updateApp(tinyAppInfos, new MpaasNebulaUpdateCallback() {
                public void onResult(boolean allSuccess, boolean fileExist) {
                    super.onResult(allSuccess, fileExist);
                    System.out.println("updateAllApp:" + allSuccess);
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onClick(View v) {
        // Dispatches by view id; the login and send cases read the fields fresh each time and do
        // not rely on the button styling from updateLoginButton.
        switch (v.getId()) {
            case R.id.clear_phone_view:
                // Clearing sets empty text, which runs the TextWatcher, so the icon hides and the
                // login button is restyled.
                this.phoneEdit.setText("");
                break;
            case R.id.clear_verify_view:
                this.verifyCodeEdit.setText("");
                break;
            case R.id.login_view:
                LogReporter.getInstance().sendLog("btn_APP_log_in", "event_log", null);
                this.phone = this.phoneEdit.getText().toString();
                // Checks run in this order: phone empty, phone shorter than 11 chars, no code
                // sent, code empty, code shorter than 4 chars. The first failure shows its toast
                // and stops. Only the length is checked, so a 10-char entry is refused and any
                // 11-char entry passes.
                if (TextUtils.isEmpty(this.phone)) {
                    this.showToast("请先输入手机号");
                    return;
                }

                if (this.phone.length() < 11) {
                    this.showToast("手机号格式错误，请重新输入");
                    return;
                }

                if (!this.captchaSent) {
                    this.showToast("请先获取验证码");
                    return;
                }

                this.verifyCode = this.verifyCodeEdit.getText().toString();
                if (TextUtils.isEmpty(this.verifyCode)) {
                    this.showToast("请先输入验证码");
                    return;
                }

                if (this.verifyCode.length() < 4) {
                    this.showToast("验证码错误，请重新输入");
                    return;
                }

                // Shown here, and closed by a login failure or by either bind outcome.
                this.showProgressDialog(null);
                this.loginExcutor.start(this.phone, this.verifyCode);
                break;
            case R.id.register_view:
                this.showRegisterDialog();
                break;
            case R.id.send_vertify_code:
                LogReporter.getInstance().sendLog("btn_APP_ver_code", "event_log", null);
                // Sending a code repeats the phone checks but not captchaSent, so a code can be
                // requested again once the send view is clickable.
                this.phone = this.phoneEdit.getText().toString();
                if (TextUtils.isEmpty(this.phone)) {
                    this.showToast("请先输入手机号");
                    return;
                }

                if (this.phone.length() < 11) {
                    this.showToast("手机号格式错误，请重新输入");
                    return;
                }

                this.captchaExcutor.start(this.phone);
                break;
            default:
                return;
        }

    }
}
