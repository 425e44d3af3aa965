/*
 * Static validators for account forms covering email, phone, password, verification code and
 * security-password input. Each check method tests its fields in a fixed order and stops at the
 * first failure. It then shows one short toast through ToastUtil and returns false, or a negative
 * result code for the int-returning security-password methods; success gives true or
 * RESULT_CHECK_SECURITY_PWD_SUCCESS. Format rules come from StringUtil, from the local
 * six-to-twenty-four character length rule, or from regular expressions decoded through StringFog
 * and compiled on every call. Phone numbers are matched against a caller-supplied regex or checked
 * with libphonenumber, and rejections are sent to UserEventReportManager. The only shared state is
 * the lazily created PhoneNumberUtil instance.
 */
package com.ixriza.sdk.user.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.UserEventReportManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static. The Context argument is used only to show toasts, except in
 * isMobileValid, where it is never read.
 */
public class CheckUtil {
    /**
     * Stays null until isMobileValid first takes its no-regex path. After that it holds the
     * PhoneNumberUtil instance and later calls reuse it.
     */
    private static PhoneNumberUtil numberUtil;
    /**
     * Result codes of the int-returning checks. Blank, out-of-range or malformed input gives -1,
     * two entries that differ give -2, and a passing check gives 1.
     */
    public static final int RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE = -1;
    public static final int RESULT_CHECK_SECURITY_PWD_NOT_MATCH = -2;
    public static final int RESULT_CHECK_SECURITY_PWD_VERIFICATION_CODE_INVALID = -3;
    public static final int RESULT_CHECK_SECURITY_PWD_SUCCESS = 1;

    /**
     * Uses find(), so content passes as soon as the decoded pattern occurs at any position, not
     * only when the whole string matches. Null or empty content returns false before any pattern
     * is built.
     */
    public static boolean containSpace(String content) {
        if (TextUtils.isEmpty(content)) return false;
        // The pattern is decoded and compiled on every call; nothing is cached between calls.
        Pattern p = Pattern.compile(StringFog.decrypt(""));
        Matcher m = p.matcher(content);
        return m.find();
    }

    /**
     * Unlike containSpace, matches() requires the entire string to fit the decoded pattern. Null
     * or empty input is false before any pattern work.
     */
    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) return false;
        Pattern pattern = Pattern.compile(StringFog.decrypt(""));
        return pattern.matcher(str).matches();
    }

    /**
     * Same whole-string test as isNumber but with its own decoded pattern; empty input is rejected
     * first.
     */
    public static boolean isNumberOrStar(String str) {
        if (TextUtils.isEmpty(str)) return false;
        Pattern pattern = Pattern.compile(StringFog.decrypt(""));
        return pattern.matcher(str).matches();
    }

    /**
     * Has two paths. With a non-empty regex, the raw mobile must match that regex in full.
     * Otherwise libphonenumber parses the number, using inputISO as the default region, and judges
     * whether it is valid. Each rejection is reported to UserEventReportManager before false is
     * returned.
     */
    public static boolean isMobileValid(Context context, String mobile, String MCC, String inputISO, String regex) {
        if (TextUtils.isEmpty(regex)) {
            try {
                // Creates the shared PhoneNumberUtil on first use; later calls reuse the same
                // instance.
                if (numberUtil == null) numberUtil = PhoneNumberUtil.getInstance();
                // the area code, when given, is prefixed to the number before parsing
                String fullMobile = TextUtils.isEmpty(MCC) ? mobile : MCC + mobile;
                // inputISO is the region assumed when fullMobile has no leading plus and country
                // code. parse throws NumberParseException when it cannot read the text as a
                // number.
                Phonenumber.PhoneNumber phoneNumber = numberUtil.parse(fullMobile, inputISO);
                // isValidNumber checks length and prefix against the metadata of the number's
                // region, so a number that parses can still be judged invalid here.
                boolean bool = numberUtil.isValidNumber(phoneNumber);
                if (!bool) {
                    // This report carries fullMobile, prefix included, while the exception path
                    // below reports only the raw mobile.
                    UserEventReportManager.getInstance().reportMobileVerifyFailed(fullMobile, inputISO, StringFog.decrypt(""));
                }
                return bool;
            } catch (Exception e) {
                // The stack trace is logged before deciding how to treat the failure.
                LogUtil.e(Log.getStackTraceString(e));
                // A parse failure on input that isNumber rejects counts as invalid and is not
                // reported. Any other exception, including a parse failure on input that isNumber
                // accepts, is reported and then falls through to the final return true.
                if (e instanceof NumberParseException && !isNumber(mobile)) {
                    return false;
                } else {
                    UserEventReportManager.getInstance().reportMobileVerifyFailed(mobile, inputISO, e.getMessage());
                }
            }
        } else {
            // This compile sits outside the try, so an unparsable regex throws
            // PatternSyntaxException to the caller rather than being caught.
            boolean bool = Pattern.compile(regex).matcher(mobile).matches();
            if (!bool) {
                UserEventReportManager.getInstance().reportMobileVerifyFailed(mobile, inputISO, StringFog.decrypt(""));
            }
            return bool;
        }
        // Reached only after a reported exception on the libphonenumber path, which leaves the
        // number accepted.
        return true;
    }

    /**
     * Checks run in this order: all three fields non-empty, then each passes
     * StringUtil.isPasswordValid, then the two new entries are equal. oldPw is only tested for
     * presence and format and is never compared with newPw.
     */
    public static boolean checkPassword(Context context, String oldPw, String newPw, String newPwRe) {
        if (TextUtils.isEmpty(oldPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_current_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isPasswordValid(oldPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!StringUtil.isPasswordValid(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!StringUtil.isPasswordValid(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!newPw.equals(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return false;
        }
        return true;
    }

    /**
     * Rejects a blank value, then a length of 50 or more, then a bad format via
     * StringUtil.isEmailValid. A 49-character address goes on to the format check, while a
     * 50-character one stops at the out-of-range toast.
     */
    public static boolean checkEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_cannot_be_blank_message);
            return false;
        } else if (email.length() >= 50) {
            ToastUtil.showToastShort(context, R.string.sdk_email_out_of_range_message);
            return false;
        } else if (!StringUtil.isEmailValid(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_format_invalid_message);
            return false;
        }
        return true;
    }

    /**
     * Length-only check through isPasswordValidLength, unlike checkPassword, which relies on
     * StringUtil.isPasswordValid.
     */
    public static boolean checkPasswordLength(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return false;
        } else if (!isPasswordValidLength(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        }
        return true;
    }

    /**
     * Same rule as checkPasswordLength but shows the _new out-of-range message. Both login checks
     * below call it for their password.
     */
    public static boolean checkPasswordForLogin(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return false;
        } else if (!isPasswordValidLength(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message_new);
            return false;
        }
        return true;
    }


    /**
     * Single-field variant: blank first, then StringUtil.isPasswordValid.
     */
    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isPasswordValid(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        }
        return true;
    }

    /**
     * Same steps as checkPassword(Context, String), but the blank toast names the re-entered
     * field.
     */
    public static boolean checkRePassword(Context context, String rePassword) {
        if (TextUtils.isEmpty(rePassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isPasswordValid(rePassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        }
        return true;
    }

    /**
     * TextUtils.equals is null-safe, so two nulls count as equal and give true, while null against
     * a non-null string gives false. No emptiness or format test is made, so callers validate each
     * field beforehand.
     */
    public static boolean checkPasswordEquals(Context context, String newPassword, String rePassword) {
        if (!TextUtils.equals(newPassword, rePassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks run in this order: both passwords non-empty, then neither matches containSpace. Next
     * the code passes checkVerifyCode, then both passwords match checkNewPassword, then they are
     * equal. Because the code is checked before the password pattern, a bad code is reported even
     * when the password would also fail.
     */
    public static boolean checkVerifyCodeNew(Context context, String newPw, String newPwRe, String emailVC) {
        if (TextUtils.isEmpty(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return false;
        } else if (containSpace(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_support_space);
            return false;
        } else if (containSpace(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_support_space);
            return false;
        } else if(!checkVerifyCode(context, emailVC)) {
            return false;
        } else if (!checkNewPassword(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message_new);
            return false;
        } else if (!checkNewPassword(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message_new);
            return false;
        } else if (!newPw.equals(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return false;
        }
        return true;
    }

    /**
     * Runs in a different order from checkVerifyCodeNew: blanks for all three fields, then
     * StringUtil.isPasswordValid on both passwords, then equality, and the code's format last. No
     * space or pattern test is made.
     */
    public static boolean checkVerifyCode(Context context, String newPw, String newPwRe, String emailVC) {
        if (TextUtils.isEmpty(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(emailVC)) {
            ToastUtil.showToastShort(context, R.string.sdk_verification_code_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isPasswordValid(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!StringUtil.isPasswordValid(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!newPw.equals(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return false;
        } else if (!StringUtil.isEmailVCodeValid(emailVC)) {
            ToastUtil.showToastShort(context, R.string.sdk_verification_code_invalid_message);
            return false;
        }
        return true;
    }

    /**
     * Checks for a blank code first, then StringUtil.isEmailVCodeValid, using the same two toasts
     * as the four-argument overload.
     */
    public static boolean checkVerifyCode(Context context, String emailVC) {
        if (TextUtils.isEmpty(emailVC)) {
            ToastUtil.showToastShort(context, R.string.sdk_verification_code_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isEmailVCodeValid(emailVC)) {
            ToastUtil.showToastShort(context, R.string.sdk_verification_code_invalid_message);
            return false;
        }
        return true;
    }

    /**
     * Whole-string match against a pattern decoded on each call, with no toast, so callers choose
     * the message. Matcher needs a non-null string, and each caller here reaches this only after
     * an isEmpty check.
     */
    public static boolean checkNewPassword(String newPw) {
        Pattern p = Pattern.compile(StringFog.decrypt(""));
        Matcher m = p.matcher(newPw);
        return m.matches();
    }

    /**
     * Runs the same space, pattern and equality chain as checkVerifyCodeNew, but requires oldPw
     * first and takes no verification code. oldPw is only tested for presence.
     */
    public static boolean checkModifyPassword(Context context, String oldPw, String newPw, String newPwRe) {
        if (TextUtils.isEmpty(oldPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_current_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return false;
        } else if (containSpace(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_support_space);
            return false;
        } else if (containSpace(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_support_space);
            return false;
        } else if (!checkNewPassword(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message_new);
            return false;
        } else if (!checkNewPassword(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message_new);
            return false;
        } else if (!newPw.equals(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return false;
        }
        return true;
    }

    /**
     * First runs the same email rules as checkEmail. Then the two passwords go through blank,
     * StringUtil.isPasswordValid and equality checks in that order. An empty newPw gets the
     * generic password-blank message, not the new-password one.
     */
    public static boolean checkSignup(Context context, String email, String newPw, String newPwRe) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_cannot_be_blank_message);
            return false;
        } else if (email.length() >= 50) {
            ToastUtil.showToastShort(context, R.string.sdk_email_out_of_range_message);
            return false;
        } else if (!StringUtil.isEmailValid(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_format_invalid_message);
            return false;
        } else if (TextUtils.isEmpty(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isPasswordValid(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!StringUtil.isPasswordValid(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!newPw.equals(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return false;
        }

        return true;
    }

    /**
     * Single-password form of the space and checkNewPassword chain. A password that matches
     * containSpace stops at the space toast before the pattern is tried.
     */
    public static boolean checkPasswordNew(Context context, String pw) {
        if (TextUtils.isEmpty(pw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return false;
        } else if (containSpace(pw)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_support_space);
            return false;
        } else if (!checkNewPassword(pw)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message_new);
            return false;
        }
        return true;
    }


    /**
     * Applies the checkEmail rules, then checkPasswordForLogin, which shows its own toast. So the
     * password here only has to be 6 to 24 characters long.
     */
    public static boolean checkLoginForEmail(Context context, String email, String pw) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_cannot_be_blank_message);
            return false;
        } else if (email.length() >= 50) {
            ToastUtil.showToastShort(context, R.string.sdk_email_out_of_range_message);
            return false;
        } else if (!StringUtil.isEmailValid(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_format_invalid_message);
            return false;
        } else if (!checkPasswordForLogin(context, pw)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same email rules, but the password goes through StringUtil.isPasswordValid with the
     * original out-of-range message.
     */
    public static boolean checkLogin(Context context, String email, String pw) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_cannot_be_blank_message);
            return false;
        } else if (email.length() >= 50) {
            ToastUtil.showToastShort(context, R.string.sdk_email_out_of_range_message);
            return false;
        } else if (!StringUtil.isEmailValid(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_format_invalid_message);
            return false;
        } else if (TextUtils.isEmpty(pw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isPasswordValid(pw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        }
        return true;
    }

    /**
     * When isCheckNumber is false, the isNumber format test is skipped and only the blank check
     * applies to number. The password check runs either way.
     */
    public static boolean checkLoginForMobile(Context context, String number, String pw, boolean isCheckNumber) {
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToastShort(context, R.string.sdk_mobile_cannot_be_blank_message);
            return false;
        }

        if (isCheckNumber) {
            if (!isNumber(number)) {
                ToastUtil.showToastShort(context, R.string.sdk_mobile_format_invalid_message);
                return false;
            }
        }
        if (!checkPasswordForLogin(context, pw)) {
            return false;
        }
        return true;
    }

    /**
     * The format toast shown here covers both isMobileValid paths, because isMobileValid only
     * reports a failure and never shows a toast.
     */
    public static boolean checkMobile(Context context, String number, String MCC, String inputISO, String regex) {
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToastShort(context, R.string.sdk_mobile_cannot_be_blank_message);
            return false;
        }

        if(!isMobileValid(context, number, MCC, inputISO, regex)) {
            ToastUtil.showToastShort(context, R.string.sdk_mobile_format_invalid_message);
            return false;
        }

        return true;
    }

    /**
     * Checks for a blank value and then isNumber; no region or regex is involved.
     */
    public static boolean checkMobileNumber(Context context, String number) {

        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToastShort(context, R.string.sdk_mobile_cannot_be_blank_message);
            return false;
        } else {
            if (!isNumber(number)) {
                ToastUtil.showToastShort(context, R.string.sdk_mobile_format_invalid_message);
                return false;
            }
        }
        return true;
    }

    /**
     * Bounds are inclusive: 5 characters fail, 6 to 24 pass, 25 fail. length() counts UTF-16 code
     * units, so a character outside the Basic Multilingual Plane counts as two.
     */
    public static boolean isPasswordValidLength(String password) {
        // Null or empty input is rejected before length() is read.
        if (TextUtils.isEmpty(password)) return false;
        return password.length() >= 6 && password.length() <= 24;
    }

    /**
     * Boolean counterpart of checkSetSecurityPassword: blanks first, then the format of each
     * entry, then exact equality.
     */
    public static boolean isPasswordEquals(Context context, String password, String verifyPassword) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return false;
        } else if (TextUtils.isEmpty(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return false;
        } else if (!StringUtil.isPasswordValid(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!StringUtil.isPasswordValid(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return false;
        } else if (!password.equals(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return false;
        }
        return true;
    }

    /**
     * Blank input and a bad format both return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE; only the
     * toast tells them apart.
     */
    public static int checkCloseVerifySecurityPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        }
        return RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }

    /**
     * Same as checkCloseVerifySecurityPassword, except the blank toast names the new password.
     */
    public static int checkVerifySecurityPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        }
        return RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }

    /**
     * Mismatch is the only case that gives RESULT_CHECK_SECURITY_PWD_NOT_MATCH. It is reached only
     * when both entries are present and pass StringUtil.isPasswordValid; for example, two valid
     * entries differing in one character give -2.
     */
    public static int checkSetSecurityPassword(Context context, String password, String verifyPassword) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (TextUtils.isEmpty(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!password.equals(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return RESULT_CHECK_SECURITY_PWD_NOT_MATCH;
        }
        return RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }

    /**
     * Uses the same codes and order as checkSetSecurityPassword. Only the blank toast for the
     * first field differs, using the generic password message.
     */
    public static int checkSetSecurityPasswordNew(Context context, String password, String verifyPassword) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (TextUtils.isEmpty(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!password.equals(verifyPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return RESULT_CHECK_SECURITY_PWD_NOT_MATCH;
        }
        return RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }

    /**
     * oldPw is checked for presence and format only, and NOT_MATCH compares just newPw with
     * newPwRe. Every other failure returns OUT_OF_RANGE.
     */
    public static int checkModifySecurityPassword(Context context, String oldPw, String newPw, String newPwRe) {
        if (TextUtils.isEmpty(oldPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_current_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (TextUtils.isEmpty(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (TextUtils.isEmpty(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_reenter_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(oldPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(newPw)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!newPw.equals(newPwRe)) {
            ToastUtil.showToastShort(context, R.string.sdk_passwords_do_not_match_message);
            return RESULT_CHECK_SECURITY_PWD_NOT_MATCH;
        }
        return RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }

    /**
     * Single-field check that returns OUT_OF_RANGE for blank or invalid input, with the
     * new-password blank message.
     */
    public static int checkResetSecurityPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_new_password_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isPasswordValid(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_out_of_range_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        }
        return RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }

    /**
     * Reuses OUT_OF_RANGE for both blank and malformed codes, so callers only ever get -1 or 1
     * from this method.
     */
    public static int checkSecurityPwdVerifyCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastShort(context, R.string.sdk_verification_code_cannot_be_blank_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        } else if (!StringUtil.isEmailVCodeValid(code)) {
            ToastUtil.showToastShort(context, R.string.sdk_verification_code_invalid_message);
            return RESULT_CHECK_SECURITY_PWD_OUT_OF_RANGE;
        }
        return RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }
}
