/*
 * Runs the email-binding side of the prompt chain. Each method reads the step codes from
 * DataStore's URL config. It does nothing when the config is absent or when PromptFlags' email
 * flag is set, and otherwise opens the prompt for the first matching code. Most branches then post
 * a one-second follow-up. The first code leads to the account helper, the second to comment, the
 * third to phone and the fourth to email. Follow-ups go to the same-numbered stage in
 * AccountStages, CommentStages or BindPhoneStages, while bindEmailFour only launches email
 * binding.
 */
package com.common.lib.config;

import android.app.Activity;
import android.os.Handler;

import com.common.lib.model.ServerConfig;
import com.common.lib.bean.DataStore;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.CommentSubmitter;
import com.common.lib.util.EmailBindLauncher;
import com.common.lib.util.TokenSender;

/**
 * Stage flows for email binding. Each flow is stopped by the bindEmail flag, which is read both
 * before and after each one-second delay.
 */
public class BindEmailStages {
    /**
     * Looks for 4 in the order first, second, third. The fourth code is not tested here, so a 4
     * there does nothing.
     */
    public static void bindEmailThree(final Activity context, final String guestlogin) {
        // These methods nest under a non-null check instead of returning early, so a null config
        // leaves them with no action.
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int second = stepCodes.getSecond();
            int third = stepCodes.getThird();
            if(!PromptFlags.getInstance().getBindEmailOpen()){
                if(first==4){
                    // Example: first=4 and both flags are off. prepare runs now, and one second
                    // later accountFour sees first=4 and calls AccountHelper.start.
                    AccountHelper.prepare(context);
                    // This branch posts without an outer check. Only the check inside the runnable
                    // can drop the follow-up.
                    new Handler().postDelayed(new Runnable(){
                        // The Runnable uses context and guestlogin from the method; they are
                        // declared final so the anonymous class may capture them.
                        public void run() {
                            if (!PromptFlags.getInstance().getBindEmailOpen()){
                                // accountFour checks the update flag, not the email flag, so both
                                // flags must be clear for the account screen to open.
                                AccountStages.accountFour(context,guestlogin);
                            }
                        }
                    }, 1000);
                }else if(second==4){
                    CommentSubmitter.requestComment(context,guestlogin);
                    if(!PromptFlags.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!PromptFlags.getInstance().getBindEmailOpen()){
                                    // The comment flow then applies its own comment-flag guard. A
                                    // false email flag alone does not make the comment appear.
                                    CommentStages.commentFour(context,guestlogin);
                                }

                            }
                        }, 1000);
                    }
                }else if(third==4){
                    // The third code is the phone step, and TokenSender.send starts it with the
                    // guest token.
                    TokenSender.send(guestlogin,context);
                    if(!PromptFlags.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!PromptFlags.getInstance().getBindEmailOpen()){
                                    BindPhoneStages.bindPhoneFour(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Looks for 3 in the order first, second, third. Example: second=3, third=3 takes the comment
     * branch, and the phone branch is not reached.
     */
    public static void bindEmailTwo(final Activity context, final String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int second = stepCodes.getSecond();
            int third = stepCodes.getThird();
            if(!PromptFlags.getInstance().getBindEmailOpen()){
                if (first==3) {
                    // With first=3, the account helper is prepared, and a second later
                    // accountThree looks for a 4 in comment, phone and email. accountThree ignores
                    // the first code.
                    AccountHelper.prepare(context);
                    if(!PromptFlags.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!PromptFlags.getInstance().getBindEmailOpen()){
                                    AccountStages.accountThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(second==3){
                    CommentSubmitter.requestComment(context,guestlogin);
                    if(!PromptFlags.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!PromptFlags.getInstance().getBindEmailOpen()){
                                    // commentThree continues at stage 3 for comment, which matches
                                    // the second code of 3.
                                    CommentStages.commentThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(third==3){
                    TokenSender.send(guestlogin,context);
                    if(!PromptFlags.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!PromptFlags.getInstance().getBindEmailOpen()){
                                    BindPhoneStages.bindPhoneThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * End of the email chain. It launches email binding only when the fourth step code is 4.
     */
    public static void bindEmailFour(Activity activity, String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            // Only the fourth code is read, so a first, second or third code of 4 leads nowhere
            // from this method.
            int fourth = stepCodes.getFourth();
            if (!PromptFlags.getInstance().getBindEmailOpen()){
                if (fourth==4) {
                    EmailBindLauncher.launch(activity,guestlogin);
                    if(PromptFlags.getInstance().getBindEmailOpen()){

                    }
                }
            }
        }
    }
}
