/*
 * Runs the phone-binding steps from four server step codes. Each method reads the codes from the
 * URL config in DataStore and takes the first branch whose code equals its stage number. That
 * branch starts its action at once and posts the next stage of the matching flow one second later.
 * bindPhoneTwo hands on to the stage-three methods of the account, comment and email flows,
 * bindPhoneThree to their stage-four methods, and bindPhoneFour ends the chain. The shared
 * PromptFlags singleton is read before each action, before posting and again inside each runnable,
 * so setting a flag to true cancels follow-ups that are still waiting.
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
 * Stage flows for phone binding. The bind-phone flag stops each flow and its delayed follow-up,
 * except where a branch hands over to the comment flow.
 */
public class BindPhoneStages {

    /**
     * End of the phone chain. It sends only when the third step code is 4, and it schedules
     * nothing after that.
     */
    public static void bindPhoneFour(Activity activity, String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int third = stepCodes.getThird();
            if(!PromptFlags.getInstance().getBindPhoneOpen()){
                if(third==4){
                    // TokenSender.send takes the login string first and the activity second, which
                    // is the reverse of the stage methods' parameter order.
                    TokenSender.send(guestlogin,activity);
                }
            }
        }
    }

    /**
     * Looks for 4 in the order first, second, fourth. The third code is not tested here, so a 4
     * there does nothing.
     */
    public static void bindPhoneThree(final Activity context, final String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int second = stepCodes.getSecond();
            int fourth = stepCodes.getFourth();
            if(!PromptFlags.getInstance().getBindPhoneOpen()){
                if (first==4) {
                    // The action runs at once and is not undone if the flag turns true during the
                    // one-second wait. Only the delayed stage is cancelled.
                    AccountHelper.prepare(context);
                    if(!PromptFlags.getInstance().getBindPhoneOpen()){
                        // The runnable captures context and guestlogin, which is why both
                        // parameters are final. A second later it checks the phone flag again and
                        // then hands over to accountFour.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getBindPhoneOpen()){
                                    AccountStages.accountFour(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(second==4){
                    CommentSubmitter.requestComment(context,guestlogin);
                    // This branch leads into the comment flow, so it is gated on the comment flag
                    // rather than the phone flag. commentFour exits on that same flag.
                    if(!PromptFlags.getInstance().getCommentOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getCommentOpen()){
                                    CommentStages.commentFour(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(fourth==4){
                    // This runs only when neither first nor second is 4. For example, first=4 and
                    // fourth=4 runs the account branch, and email is never launched from here.
                    EmailBindLauncher.launch(context,guestlogin);
                    if(!PromptFlags.getInstance().getBindPhoneOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getBindPhoneOpen()){
                                    BindEmailStages.bindEmailFour(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Looks for 3 in the order first, second, fourth. Example: first=1, second=3 requests a
     * comment now and calls commentThree one second later, unless the phone flag became true in
     * between.
     */
    public static void bindPhoneTwo(final Activity context, final String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int second = stepCodes.getSecond();
            int fourth = stepCodes.getFourth();
            // The else-if chain stops at the first match. For example, first=3 and second=3 runs
            // only the account branch.
            if(!PromptFlags.getInstance().getBindPhoneOpen()){
                if (first==3) {
                    AccountHelper.prepare(context);
                    if (!PromptFlags.getInstance().getBindPhoneOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!PromptFlags.getInstance().getBindPhoneOpen()){
                                    AccountStages.accountThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(second==3){
                    CommentSubmitter.requestComment(context,guestlogin);
                    // Unlike the matching branch in bindPhoneThree, this follow-up is gated on the
                    // phone flag. commentThree then applies its own comment-flag check when it
                    // runs.
                    if(!PromptFlags.getInstance().getBindPhoneOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getBindPhoneOpen()){
                                    CommentStages.commentThree(context,guestlogin);
                                }

                            }
                        }, 1000);

                    }
                }else if(fourth==3){
                    // This runs only when first and second are both other than 3. If none of the
                    // three codes is 3, the method does nothing.
                    EmailBindLauncher.launch(context,guestlogin);
                    if (!PromptFlags.getInstance().getBindPhoneOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!PromptFlags.getInstance().getBindPhoneOpen()){
                                    BindEmailStages.bindEmailThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    }
}
