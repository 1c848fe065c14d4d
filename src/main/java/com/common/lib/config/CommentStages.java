/*
 * Runs the comment prompt's steps from the four server step codes. commentTwo looks for 3 and
 * posts the stage-three methods of the phone, account and email flows. commentThree looks for 4
 * and posts their stage-four methods. commentFour ends the chain by requesting the comment when
 * the second code is 4. Neither commentTwo nor commentThree tests the second code; only
 * commentFour acts on it. Every follow-up waits one second on a Handler and checks the comment
 * flag in PromptFlags again before it runs.
 */
package com.common.lib.config;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.common.lib.model.ServerConfig;
import com.common.lib.bean.DataStore;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.CommentSubmitter;
import com.common.lib.util.EmailBindLauncher;
import com.common.lib.util.TokenSender;

/**
 * Stage flows for the comment prompt. Each method reads the step codes from the server URL
 * config and does nothing when that config is null or the comment flag is already true.
 */
public class CommentStages {
    /**
     * The log tag. Each of the three methods logs the comment flag at error level every time it is
     * called.
     */
    private static final String TAG = "CommentStages";

    /**
     * End of the comment chain. It requests the comment only when the second step code is 4, and
     * it schedules nothing after that.
     */
    public static void commentFour(Activity activity, String guestlogin){
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int second = stepCodes.getSecond();
            // The flag is logged before it is checked, so this line appears even when the method
            // then returns without acting.
            Log.e(TAG, "commentTwo: "+ PromptFlags.getInstance().getCommentOpen() );
            // Once the comment flag is true, every comment flow stops here, including follow-ups
            // that were still waiting on a delay.
            if(!PromptFlags.getInstance().getCommentOpen()){
                if(second==4){
                    CommentSubmitter.requestComment(activity,guestlogin);
                }
            }
        }
    }

    /**
     * Looks for 4 in the order first, third, fourth, and only the first match runs. Example:
     * first=2, third=4, fourth=4 starts the phone step, and the email step is never reached from
     * here.
     */
    public static void commentThree(final Activity context, final String guestlogin){
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int third = stepCodes.getThird();
            int fourth = stepCodes.getFourth();
            Log.e(TAG, "commentTwo: "+ PromptFlags.getInstance().getCommentOpen() );
            if(!PromptFlags.getInstance().getCommentOpen()){
                if (first==4) {
                    // prepare runs at once and is not undone if the comment flag turns true during
                    // the wait. Only the posted step is dropped.
                    AccountHelper.prepare(context);
                    if(!PromptFlags.getInstance().getCommentOpen()){
                        // Handler() binds to the calling thread's Looper, so this must be called
                        // on a thread that has one. The flag is checked both before posting and
                        // inside the runnable, so a prompt opened during the one-second wait
                        // cancels the follow-up.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getCommentOpen()) {
                                    // Hands over to the stage-four account flow. That flow is
                                    // guarded by its own flag, not the comment flag.
                                    AccountStages.accountFour(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(third==4){
                    TokenSender.send(guestlogin,context);
                    // The follow-up is gated on the comment flag, while bindPhoneFour itself
                    // checks the phone flag. Both flags must still be false for the delayed step
                    // to send anything.
                    if(!PromptFlags.getInstance().getCommentOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getCommentOpen()) {
                                    // bindPhoneFour checks again that the third step code is 4
                                    // before it sends anything.
                                    BindPhoneStages.bindPhoneFour(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(fourth==4){
                    // This runs only when neither first nor third is 4. If none of the three codes
                    // is 4, nothing happens and no comment is requested from here.
                    EmailBindLauncher.launch(context,guestlogin);
                    if(!PromptFlags.getInstance().getCommentOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getCommentOpen()) {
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
     * Looks for 3 in the order third, first, fourth, which is not the order commentThree uses.
     * Example: first=3 and third=3 runs the phone branch, because third is tested first.
     */
    public static void commentTwo(final Activity context, final String guestlogin){
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int third = stepCodes.getThird();
            int fourth = stepCodes.getFourth();
            Log.e(TAG, "commentTwo: "+ PromptFlags.getInstance().getCommentOpen() );
            if(!PromptFlags.getInstance().getCommentOpen()){
                if (third==3) {
                    // This follows the same pattern as commentThree's phone branch, one stage
                    // earlier. The token is sent now, and after a second bindPhoneThree runs,
                    // which looks for 4 among first, second and fourth.
                    TokenSender.send(guestlogin,context);
                    if(!PromptFlags.getInstance().getCommentOpen()) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(!PromptFlags.getInstance().getCommentOpen()){
                                    // bindPhoneThree tests the phone flag, not the comment flag,
                                    // before it acts, so from here on both flags matter.
                                    BindPhoneStages.bindPhoneThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(first==3){
                    // This runs only when third is not 3. For example, first=3 and third=1
                    // prepares the account and posts accountThree.
                    AccountHelper.prepare(context);
                    if(!PromptFlags.getInstance().getCommentOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getCommentOpen()){
                                    AccountStages.accountThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(fourth==3){
                    EmailBindLauncher.launch(context,guestlogin);
                    if(!PromptFlags.getInstance().getCommentOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if(!PromptFlags.getInstance().getCommentOpen()){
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
