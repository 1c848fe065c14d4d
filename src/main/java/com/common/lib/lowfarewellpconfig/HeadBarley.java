package com.common.lib.lowfarewellpconfig;

import android.app.Activity;
import android.os.Handler;

import com.common.lib.model.ServerConfig;
import com.common.lib.bean.DataStore;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.CommentSubmitter;
import com.common.lib.util.EmailBindLauncher;
import com.common.lib.util.TokenSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Stage flows for email binding. Each flow is stopped by the bindEmail flag, which is read both
 * before and after each one-second delay.
 */
public class HeadBarley {
    /**
     * Looks for 4 in the order first, second, third. The fourth code is not tested here, so a 4
     * there does nothing.
     */
    public static void BindEmaitThree(final Activity context, final String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int second = stepCodes.getSecond();
            int third = stepCodes.getThird();
            int fourth = stepCodes.getFourth();
            List<Integer> list = new ArrayList<>();
            list.add(first);
            list.add(second);
            list.add(third);
            list.add(fourth);
            if(!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                if(first==4){
                    AccountHelper.prepare(context);
                    // This branch posts without an outer check. Only the check inside the runnable
                    // can drop the follow-up.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if (!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                                WristwatchesReceiving.packageFour(context,guestlogin);
                            }
                        }
                    }, 1000);
                }else if(second==4){
                    CommentSubmitter.requestComment(context,guestlogin);
                    if(!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                                    // The comment flow then applies its own comment-flag guard. A
                                    // false email flag alone does not make the comment appear.
                                    AssentFirmness.commentFour(context,guestlogin);
                                }

                            }
                        }, 1000);
                    }
                }else if(third==4){
                    TokenSender.send(guestlogin,context);
                    if(!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                                    CheerfulnessCivilised.BindPhonetFour(context,guestlogin);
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
    public static void BindEmaitTwo(final Activity context, final String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int second = stepCodes.getSecond();
            int third = stepCodes.getThird();
            int fourth = stepCodes.getFourth();
            List<Integer> list = new ArrayList<>();
            list.add(first);
            list.add(second);
            list.add(third);
            list.add(fourth);
            if(!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                if (first==3) {
                    AccountHelper.prepare(context);
                    if(!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                                    WristwatchesReceiving.packageThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(second==3){
                    CommentSubmitter.requestComment(context,guestlogin);
                    if(!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                                    AssentFirmness.commentThree(context,guestlogin);
                                }
                            }
                        }, 1000);
                    }
                }else if(third==3){
                    TokenSender.send(guestlogin,context);
                    if(!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                if (!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                                    CheerfulnessCivilised.BindPhonetThree(context,guestlogin);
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
    public static void BindEmaitfour(Activity activity, String guestlogin) {
        ServerConfig.UrlConfig urlData = DataStore.getInstance().getUrlData();
        if (urlData != null) {
            ServerConfig.UrlConfig.StepCodes stepCodes = urlData.getStepCodes();
            int first = stepCodes.getFirst();
            int second = stepCodes.getSecond();
            int third = stepCodes.getThird();
            int fourth = stepCodes.getFourth();
            List<Integer> list = new ArrayList<>();
            list.add(first);
            list.add(second);
            list.add(third);
            list.add(fourth);
            if (!MultiprocessingCourse.getInstance().getBindEmailOpen()){
                if (fourth==4) {
                    EmailBindLauncher.launch(activity,guestlogin);
                    if(MultiprocessingCourse.getInstance().getBindEmailOpen()){

                    }
                }
            }
        }
    }
}
