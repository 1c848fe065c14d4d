/*
 * Drives a timed chain of prompts for the account, comment, phone and email steps, using the step
 * codes in DataStore's URL config and the flags in PromptFlags. Each method reads the codes,
 * returns early when there is no config, and does nothing while the update flag is set. Otherwise
 * it launches the first matching prompt and posts a one-second follow-up. That follow-up hands
 * control to the next stage method, either in this class or in CommentStages, BindPhoneStages or
 * BindEmailStages. The first code belongs to the account screen, the second to comment, the third
 * to phone and the fourth to email.
 */
package com.common.lib.config;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.common.lib.model.ServerConfig;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.CommentSubmitter;
import com.common.lib.util.EmailBindLauncher;
import com.common.lib.util.TokenSender;
import com.common.lib.bean.DataStore;

/**
 * Chooses which prompt to launch for a stage of a sequence, from the step codes in the shared URL
 * config. Each step field is compared with a stage number: accountFour and accountThree act on
 * fields equal to 4, and accountTwo acts on fields equal to 3.
 */
public class AccountStages {

    /**
     * Tag for the Log.e lines that record the comment flag on each call.
     */
    private static final String TAG = "AccountStages";

    /**
     * Launches the account screen only when the account step equals 4 and the update flag is off.
     * It returns with no action when the URL config is null, which is the state after
     * DataStore.clearData.
     */
    public static void accountFour(Activity context, String otoken) {

        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData == null) {
            return;
        }
        ServerConfig.UrlConfig.StepCodes stepCode = urlData.getStepCodes();
        // Only the first step code is read at this stage; the other three do not affect it.
        int accountOne = stepCode.getFirst();

        boolean commentTwo1 = PromptFlags.getInstance().getCommentOpen();
        Log.e(TAG, "commentTwo: " + commentTwo1);
        boolean updateOpen = PromptFlags.getInstance().getUpdateOpen();
        // When the update flag is set, nothing is launched at this stage.
        if (!updateOpen) {
            if (accountOne==4) {
                // start is called here, while the email stages call AccountHelper.prepare for the
                // same first code before handing over to this method.
                AccountHelper.start(context);
            }
        }

    }

    /**
     * Acts on the first of comment, phone and email whose step equals 4, in that order. Only one
     * branch runs, even when several steps equal 4. Each branch launches its prompt at once and
     * schedules a follow-up one second later.
     */
    public static void accountThree(Activity context, String otoken) {

        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData == null) {
            return;
        }
        ServerConfig.UrlConfig.StepCodes stepCode = urlData.getStepCodes();
        // The first code is not read here, so a first code of 4 is handled only by accountFour.
        int commentTwo = stepCode.getSecond();
        int phoneThree = stepCode.getThird();
        int emailFour = stepCode.getFourth();

        boolean commentTwo1 = PromptFlags.getInstance().getCommentOpen();
        Log.e(TAG, "commentTwo: " + commentTwo1);
        boolean updateOpen = PromptFlags.getInstance().getUpdateOpen();
        if (!updateOpen) {
            // The comment step is checked before phone and email, so it wins a tie.
            if (commentTwo==4) {
                CommentSubmitter.requestComment(context, otoken);
                // The update flag is read again after the launch call and once more inside the
                // delayed task. A flag set in the meantime cancels the follow-up.
                boolean updateOpen2 = PromptFlags.getInstance().getUpdateOpen();
                if (!updateOpen2) {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread. The task runs about 1000 ms
                    // later on that same thread and holds the Activity until then.
                    new Handler().postDelayed(new Runnable() {
                        // The Runnable uses context and otoken from the enclosing call; Java
                        // allows this because neither parameter is reassigned in the method.
                        public void run() {
                            boolean updateOpen1 = PromptFlags.getInstance().getUpdateOpen();
                            if (!updateOpen1) {
                                CommentStages.commentFour(context, otoken);
                            }
                        }
                    }, 1000);
                }
            } else if (phoneThree==4) {
                // Phone step: TokenSender.send starts it with the token, and the follow-up moves
                // on to the phone stage-4 check in BindPhoneStages.
                TokenSender.send(otoken, context);

                boolean updateOpen2 = PromptFlags.getInstance().getUpdateOpen();
                if (!updateOpen2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            boolean updateOpen1 = PromptFlags.getInstance().getUpdateOpen();
                            if (!updateOpen1) {
                                BindPhoneStages.bindPhoneFour(context, otoken);
                            }
                        }
                    }, 1000);
                }

            } else if (emailFour==4) {
                // Email step: the bind screen opens now, and the follow-up checks the fourth code
                // again through bindEmailFour.
                EmailBindLauncher.launch(context, otoken);
                boolean updateOpen2 = PromptFlags.getInstance().getUpdateOpen();
                if (!updateOpen2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            boolean updateOpen1 = PromptFlags.getInstance().getUpdateOpen();
                            if (!updateOpen1) {
                                BindEmailStages.bindEmailFour(context, otoken);
                            }
                        }
                    }, 1000);
                }
            }
        }

    }

    /**
     * Checks phone, then email, then comment for a step of 3, and the first match wins. The
     * comment branch chains into accountThree one second later, so a stage-3 comment can be
     * followed by a stage-4 prompt in the same run.
     */
    public static void accountTwo(Activity context, String otoken) {

        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData == null) {
            return;
        }
        ServerConfig.UrlConfig.StepCodes stepCode = urlData.getStepCodes();
        // The code mapping is the same as in accountThree, but the checks run in the order phone,
        // email, comment. So with third=3 and second=3, the phone branch runs.
        int commentTwo = stepCode.getSecond();
        int phoneThree = stepCode.getThird();
        int emailFour = stepCode.getFourth();

        boolean commentTwo1 = PromptFlags.getInstance().getCommentOpen();
        Log.e(TAG, "commentTwo: " + commentTwo1);
        boolean updateOpen = PromptFlags.getInstance().getUpdateOpen();
        if (!updateOpen) {
            // 第三步：依次检查手机、邮箱、评论
            if (phoneThree==3) {
                TokenSender.send(otoken, context);

                boolean updateOpen2 = PromptFlags.getInstance().getUpdateOpen();
                if (!updateOpen2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            boolean updateOpen1 = PromptFlags.getInstance().getUpdateOpen();
                            if (!updateOpen1) {
                                // Hands over to the phone stage-3 flow rather than stage 4, so the
                                // chain stays at the same stage number.
                                BindPhoneStages.bindPhoneThree(context, otoken);
                            }
                        }
                    }, 1000);
                }

            } else if (emailFour==3) {
                EmailBindLauncher.launch(context, otoken);
                boolean updateOpen2 = PromptFlags.getInstance().getUpdateOpen();
                if (!updateOpen2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            boolean updateOpen1 = PromptFlags.getInstance().getUpdateOpen();
                            if (!updateOpen1) {
                                // Follows on into the email stage-3 flow, which looks at the first
                                // three codes for a 3.
                                BindEmailStages.bindEmailThree(context, otoken);
                            }
                        }
                    }, 1000);
                }
            } else if (commentTwo==3) {
                // Example: the codes are first=1, second=3, third=4, fourth=4, and the update flag
                // is off. Phone and email are not 3, so this branch opens the comment prompt. One
                // second later, accountThree finds comment 3, which is not 4, and phone 4, so it
                // sends the token and schedules bindPhoneFour.
                CommentSubmitter.requestComment(context, otoken);
                boolean updateOpen2 = PromptFlags.getInstance().getUpdateOpen();
                if (!updateOpen2) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            boolean updateOpen1 = PromptFlags.getInstance().getUpdateOpen();
                            if (!updateOpen1) {
                                // accountThree reads the config again. If clearData has run in the
                                // meantime, it stops at its null check.
                                accountThree(context, otoken);
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

}
