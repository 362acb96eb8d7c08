/*
 * Runs a background loop that takes queued TaskInfo requests one at a time, makes the DataService
 * call chosen by the task's ID, and posts the result to a main-thread Handler. The queue is the
 * static allTask list, which any code can fill through newTask or createTask and which is locked
 * on itself wherever this class touches it. The loop reads the head, runs it outside the lock,
 * sends the result message and only then removes the task, so tasks finish in the order they were
 * added. On the main thread the handler maps each task ID to an activity name and, if that
 * activity is found, passes the ID and the result to its refresh method.
 */
package com.garletor.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.garletor.YXHApplication;
import com.garletor.activity.BaseActivity;
import com.garletor.entity.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有任务放到这里操作，独立线程
 */
public class MainService extends Service implements Runnable {

    /**
     * Shared FIFO queue of pending tasks. Every access in this class synchronizes on the list
     * itself, and a task stays at the head until doTask has sent its result.
     */
    public static List<TaskInfo> allTask = new ArrayList<>();
    public static ArrayList<Activity> allActivity = new ArrayList<>();

    private volatile boolean dataThreadRunning = false;// 加volatile确保多线程共享的是同一变量。
    /**
     * Loop thread created in onCreate with this service as its Runnable.
     */
    private Thread dataThread = null;

    /**
     * Static, so tasks can be queued with no reference to the service; they wait in the list until
     * the loop thread reaches them.
     */
    public static void newTask(TaskInfo task) {
        synchronized (allTask) {
            allTask.add(task);
        }
    }

    /**
     * Same effect as newTask: appends to the queue under the list lock.
     */
    public static void createTask(TaskInfo task) {
        synchronized (allTask) {
            allTask.add(task);
        }
    }

    /**
     * Bound to the main looper, so handleMessage and every refresh it triggers run on the UI
     * thread even though the messages are sent from the loop thread. msg.what carries the task ID
     * and msg.obj the DataService result.
     */
    private Handler hand = new Handler(Looper.getMainLooper()) {// 子线程消息处理队列，链接到Activity UI界面...
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Several IDs share one activity (for example 9 to 12 all go to
                // UserForUpdateTitleActivity), so the receiving activity must use the taskId
                // argument to tell the results apart.
                case 1:
                    // 用户登录
                    handlerTask("UserLoginActivity", 1, msg);
                    break;
                case 2:
                    // 用户注册
                    handlerTask("UserRegister01Activity", 2, msg);
                    break;
                case 3:
                    // 用户注册获取验证码
                    handlerTask("UserRegister01Activity", 3, msg);
                    break;
                case 4:
                    // 找回密码获取验证码
                    handlerTask("UserFindPassWordActivity", 4, msg);
                    break;
                case 5:
                    // 验证码检查
                    handlerTask("UserFindPassWordActivity", 5, msg);
                    break;
                case 6:
                    // 找回密码页面设置密码
                    handlerTask("UserFindPassWordActivity", 6, msg);
                    break;
                case 7:
                    // 注册页面2提交用户信息
                    handlerTask("UserRegister02Activity", 7, msg);
                    break;
                case 8:
                    // 注册页面2上传用户头像
                    handlerTask("UserRegister02Activity", 8, msg);
                    break;
                case 9:
                    // 获取医院地区
                    handlerTask("UserForUpdateTitleActivity", 9, msg);
                    break;
                case 10:
                    // 获取医院列表
                    handlerTask("UserForUpdateTitleActivity", 10, msg);
                    break;
                case 11:
                    // 获取科室列表
                    handlerTask("UserForUpdateTitleActivity", 11, msg);
                    break;
                case 12:
                    // 获取职称列表
                    handlerTask("UserForUpdateTitleActivity", 12, msg);
                    break;
                // 13 and 15 to 22 all land in AboutMeUserCenterActivity, while 14, 35 and 68 go to
                // UserForUpdateInfoActivity.
                case 13:
                    handlerTask("AboutMeUserCenterActivity", 13, msg);
                    break;
                case 14:
                    handlerTask("UserForUpdateInfoActivity", 14, msg);
                    break;
                case 15:
                    handlerTask("AboutMeUserCenterActivity", 15, msg);
                    break;
                case 16:
                    handlerTask("AboutMeUserCenterActivity", 16, msg);
                    break;
                case 17:
                    handlerTask("AboutMeUserCenterActivity", 17, msg);
                    break;
                case 18:
                    handlerTask("AboutMeUserCenterActivity", 18, msg);
                    break;
                case 19:
                    handlerTask("AboutMeUserCenterActivity", 19, msg);
                    break;
                case 20:
                    handlerTask("AboutMeUserCenterActivity", 20, msg);
                    break;
                case 21:
                    handlerTask("AboutMeUserCenterActivity", 21, msg);
                    break;
                case 22:
                    handlerTask("AboutMeUserCenterActivity", 22, msg);
                    break;
                case 23:
                    handlerTask("UserRegister03Activity", 23, msg);
                    break;
                case 27:
                    // 获取收藏列表
                    handlerTask("AboutMeCollectionActivity", 27, msg);
                    break;
                case 28:
                    // 获取单个好友
                    handlerTask("FriendAddByInputActivity", 28, msg);
                    break;
                // 29, 46 and 48 all report to DynamicMainUserInfoActivity.
                case 29:
                    // 好友加好友
                    handlerTask("DynamicMainUserInfoActivity", 29, msg);
                    break;
                case 30:
                    // 根据二维码扫描获取好友ID
                    handlerTask("FriendAddByQrCodeActivity", 30, msg);
                    break;
                case 31:
                    // 二维码好友查询
                    handlerTask("FriendAddByQrCodeActivity", 31, msg);
                    break;
                case 32:
                    // 工作台-我的认证-1-临床医生-上传照片
                    handlerTask("UserRegister03Activity", 32, msg);
                    break;
                case 33:
                    handlerTask("UserRegister03Activity", 33, msg);
                    break;
                case 34:
                    handlerTask("UserRegister03Activity", 34, msg);
                    break;
                case 35:
                    handlerTask("UserForUpdateInfoActivity", 35, msg);
                    break;
                case 39:
                    // 意见反馈发表
                    handlerTask("SettingFeedBackActivity", 39, msg);
                    break;
                case 41:
                    // 动态列表
                    handlerTask("MainActivity", 41, msg);
                    break;
                case 42:
                    handlerTask("DynamicMainItemMessageActivity", 42, msg);
                    break;
                case 43:
                    // 动态点赞
                    handlerTask("MainActivity", 43, msg);
                    break;
                case 44:
                    // 动态点赞
                    handlerTask("DynamicMainItemMessageActivity", 44, msg);
                    break;
                case 45:
                    // 添加评论
                    handlerTask("DynamicMainItemCommentaryActivity", 45, msg);
                    break;
                case 46:
                    handlerTask("DynamicMainUserInfoActivity", 46, msg);
                    break;
                case 47:
                    // 发言条件状态
                    handlerTask("DynamicMainItemSpeakActivity", 47, msg);
                    break;
                case 48:
                    // 关注
                    handlerTask("DynamicMainUserInfoActivity", 48, msg);
                    break;
                case 49:
                    // 获取个人动态列表
                    handlerTask("DynamicMainPersonDynamicActivity", 49, msg);
                    break;
                case 50:
                    // 动态点赞
                    handlerTask("DynamicMainPersonDynamicActivity", 50, msg);
                    break;
                case 51:
                    // 动态首页（发现）
                    handlerTask("MainActivity", 51, msg);
                    break;
                case 52:
                    // 话题详情
                    handlerTask("DynamicTopicDetialActivity", 52, msg);
                    break;
                case 53:
                    // 动态点赞
                    handlerTask("DynamicTopicDetialActivity", 53, msg);
                    break;
                case 54:
                    // 获取好友信息
                    handlerTask("WorkAddFriendActivity", 54, msg);
                    break;
                case 55:
                    // 签到
                    handlerTask("StudySignActivity", 55, msg);
                    break;
                case 56:
                    // 动态上传图片
                    handlerTask("DynamicMainItemSpeakActivity", 56, msg);
                    break;
                case 57:
                    // 发言条件状态
                    handlerTask("DynamicMainItemSpeakCaseActivity", 57, msg);
                    break;
                case 58:
                    // 动态上传图片
                    handlerTask("DynamicMainItemSpeakCaseActivity", 58, msg);
                    break;
                case 59:
                    handlerTask("DynamicMainPersonInfoActivity", 59, msg);
                    break;
                case 60:
                    handlerTask("DynamicForwordActivity", 60, msg);
                    break;
                case 61:
                    // 删除动态
                    handlerTask("DynamicMainPersonDynamicActivity", 61, msg);
                    break;
                case 62:
                    // 删除评论
                    handlerTask("DynamicMainItemMessageActivity", 62, msg);
                    break;
                case 63:
                    // 支付账单
                    handlerTask("BillActivity", 63, msg);
                    break;
                case 64:
                    // 支付账单-我的支付
                    handlerTask("BillMethodActivity", 64, msg);
                    break;
                case 65:
                    // 支付账单-添加银行卡
                    handlerTask("BillAddBankCardActivity", 65, msg);
                    break;
                case 66:
                    // 支付账单-添加银行卡-选择银行
                    handlerTask("BillSelectBankActivity", 66, msg);
                    break;
                case 67:
                    // 支付账单-账单明细列表
                    handlerTask("BillDetailActivity", 67, msg);
                    break;
                case 68:
                    // 修改密码
                    handlerTask("UserForUpdateInfoActivity", 68, msg);
                    break;
                case 69:
                    // 拉新活动列表
                    handlerTask("AboutMeInvitationActivity", 69, msg);
                    break;
                case 70:
                    // 学术课堂
                    handlerTask("WorkStudyIndexActivity", 70, msg);
                    break;
                case 71:
                    // 学术课堂文章详情
                    handlerTask("StudyDetailActivity", 71, msg);
                    break;
                case 72:
                    // 评论列表
                    handlerTask("StudyDetailActivity", 72, msg);
                    break;
                case 73:
                    // RSS二级界面
                    handlerTask("StudyRssDetailActivity", 73, msg);
                    break;
                case 74:
                    // RSS类型列表
                    handlerTask("StudyDoRssActivity", 74, msg);
                    break;
                case 75:
                    // 根据点击类型获取RSS列表
                    handlerTask("StudyDoRssActivity", 75, msg);
                    break;
                case 76:
                    // 学术课堂收藏列表
                    handlerTask("AboutMeCollectionActivity", 76, msg);
                    break;
                case 77:
                    // 文章收藏
                    handlerTask("AboutMeCollectionActivity", 77, msg);
                    break;
                case 78:
                    // 类型获取
                    handlerTask("StudyRssListActivity", 78, msg);
                    break;
                case 79:
                    // 根据点击类型获取RSS列表
                    handlerTask("StudyRssListActivity", 79, msg);
                    break;
                case 80:
                    // 学术课堂评论
                    handlerTask("DynamicMainItemCommentaryActivity", 80, msg);
                    break;
                // IDs with no case here, such as 24 to 26 or 40, are dropped on the main thread
                // without notifying any activity.
                default:
                    break;
            }
        }
    };

    /**
     * The flag is set before the thread starts, so the first check in run sees true and the loop
     * does not exit at once.
     */
    @Override
    public void onCreate()// 启动
    {
        super.onCreate();
        dataThreadRunning = true;
        dataThread = new Thread(this);
        dataThread.start();
    }

    /**
     * Starts the thread only when dataThread is non-null; after onUnbind or onDestroy the field is
     * null and this does nothing.
     */
    @Override
    public void onRebind(Intent intent) {
        if (dataThread != null) {
            dataThread.start();
        }
    }

    /**
     * Clears the flag so the loop ends after its current pass. Returning false tells Android not
     * to call onRebind for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        dataThreadRunning = false;
        dataThread = null;
        return false;
    }

    /**
     * No binder is returned, so callers reach the service only through the static queue.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * The loop sees the cleared flag only at its next check, so a task already inside doTask still
     * finishes and posts its result.
     */
    @Override
    public void onDestroy()// 线程销毁
    {
        dataThreadRunning = false;
        dataThread = null;
        super.onDestroy();
    }

    /**
     * Polls every 100 ms: peek at the head under the lock, run it outside the lock, then sleep. An
     * empty queue just sleeps, and the outer catch keeps one failing pass from ending the thread.
     */
    public void run()// 线程体
    {
        TaskInfo lastTask;
        // Checked once per pass; onUnbind and onDestroy stop the loop by clearing it.
        while (dataThreadRunning) {
            try {
                // The lock is held only while the head is read, not during the DataService call
                // inside doTask.
                lastTask = null;
                synchronized (allTask) {
                    if (allTask.size() > 0) {//当前任务队列
                        // Peeks without removing, so the task stays queued until doTask finishes,
                        // and a task added meanwhile waits behind it.
                        lastTask = allTask.get(0);
                    }
                }
                // Null means the queue was empty at the moment of the peek.
                if (lastTask != null) {
                    doTask(lastTask);
                }
                // The sleep follows every pass, including one that ran a task, so consecutive
                // tasks start at least 100 ms apart.
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the loop thread. It picks the DataService method by task ID, stores the return value
     * in mess.obj and sends the message to the main-thread handler. If the call throws, no message
     * is sent and the task is not removed, so run picks the same task again on its next pass.
     */
    public void doTask(TaskInfo task) {
        // obtainMessage takes a pooled Message whose target is hand, so sendMessage below delivers
        // it to handleMessage.
        Message mess = hand.obtainMessage();
        // The same ID chooses the activity in handleMessage, so an ID needs a matching case there
        // for its result to reach a screen.
        mess.what = task.getTaskID();// 获取任务 ID
        try {
            // Example: a task with ID 41 runs getDynamicDtoList, and on the main thread the
            // handler then calls refresh(41, result) on MainActivity.
            switch (task.getTaskID()) {
                case 1:
                    mess.obj = DataService.userLogin(task);
                    break;
                case 2:
                    mess.obj = DataService.userRegister(task);
                    break;
                // 3 and 4 make the same getCode call; only the ID, and so the activity that
                // receives the result, differs.
                case 3:
                    mess.obj = DataService.getCode(task);
                    break;
                case 4:
                    mess.obj = DataService.getCode(task);
                    break;
                case 5:
                    mess.obj = DataService.checkCode(task);
                    break;
                case 6:
                    mess.obj = DataService.userSetPassWord(task);
                    break;
                case 7:
                    mess.obj = DataService.userSubmitInfo(task);
                    break;
                case 8:
                    mess.obj = DataService.upLoadUserPic(task);
                    break;
                case 9:
                    mess.obj = DataService.getHospitalAreaList(task);
                    break;
                case 10:
                    mess.obj = DataService.getHospitalList(task);
                    break;
                case 11:
                    mess.obj = DataService.getOfficeList(task);
                    break;
                case 12:
                    mess.obj = DataService.getWorkTitle(task);
                    break;
                // 13 to 21 and 35 all call setUserInfo with the task; the ID only decides which
                // activity hears back.
                case 13:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 14:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 15:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 16:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 17:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 18:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 19:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 20:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 21:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 22:
                    mess.obj = DataService.upLoadUserPic(task);
                    break;
                case 23:
                    mess.obj = DataService.getServerUserInfo(task);
                    break;
                case 27:
                    mess.obj = DataService.getCollectionList(task);
                    break;
                case 28:
                    mess.obj = DataService.getFriendById(task);
                    break;
                case 29:
                    mess.obj = DataService.addFriend(task);
                    break;
                case 30:
                    mess.obj = DataService.getFriendIdByQrCode(task);
                    break;
                case 31:
                    mess.obj = DataService.getFriendById(task);
                    break;
                case 32:
                    mess.obj = DataService.upLoadPicInfo(task);
                    break;
                // Case order does not matter in a switch; 32, 56 and 58 all use upLoadPicInfo.
                case 56:
                    mess.obj = DataService.upLoadPicInfo(task);
                    break;
                case 33:
                    mess.obj = DataService.commitCheckInfo(task);
                    break;
                case 34:
                    mess.obj = DataService.getCheckInfo(task);
                    break;
                case 35:
                    mess.obj = DataService.setUserInfo(task);
                    break;
                case 39:
                    mess.obj = DataService.sendFeedback(task);
                    break;
                case 41:
                    mess.obj = DataService.getDynamicDtoList(task);
                    break;
                case 42:
                    mess.obj = DataService.getDynamicDto(task);
                    break;
                // 43, 44, 50 and 53 share getDynamicZan, and 47, 57 and 60 share
                // getDynamicSpeakStatus, each routed to a different screen.
                case 43:
                    mess.obj = DataService.getDynamicZan(task);
                    break;
                case 44:
                    mess.obj = DataService.getDynamicZan(task);
                    break;
                case 45:
                    mess.obj = DataService.getDynamicCommentary(task);
                    break;
                case 46:
                    mess.obj = DataService.getDynamicUserInfo(task);
                    break;
                case 47:
                    mess.obj = DataService.getDynamicSpeakStatus(task);
                    break;
                case 48:
                    mess.obj = DataService.getDynamicAttentionAdd(task);
                    break;
                case 49:
                    mess.obj = DataService.getDynamicDtoListByPerson(task);
                    break;
                case 50:
                    mess.obj = DataService.getDynamicZan(task);
                    break;
                case 51:
                    mess.obj = DataService.getFindDTO(task);
                    break;
                case 52:
                    mess.obj = DataService.getDynamicTopic(task);
                    break;
                case 53:
                    mess.obj = DataService.getDynamicZan(task);
                    break;
                case 54:
                    mess.obj = DataService.getFriendList(task);
                    break;
                case 55:
                    mess.obj = DataService.getQiandaoStatus(task);
                    break;
                case 57:
                    mess.obj = DataService.getDynamicSpeakStatus(task);
                    break;
                case 58:
                    mess.obj = DataService.upLoadPicInfo(task);
                    break;
                case 59:
                    mess.obj = DataService.getPatient(task);
                    break;
                case 60:
                    mess.obj = DataService.getDynamicSpeakStatus(task);
                    break;
                case 61:
                    mess.obj = DataService.deleteMedynamic(task);
                    break;
                case 62:
                    mess.obj = DataService.deleteMedyReview(task);
                    break;
                case 63:
                    mess.obj = DataService.getBillMine(task);
                    break;
                case 64:
                    mess.obj = DataService.getBillCardList(task);
                    break;
                case 65:
                    mess.obj = DataService.addCard(task);
                    break;
                case 66:
                    mess.obj = DataService.getBillBankList(task);
                    break;
                case 67:
                    mess.obj = DataService.getBillTransList(task);
                    break;
                case 68:
                    mess.obj = DataService.setUserPassWord(task);
                    break;
                case 69:
                    mess.obj = DataService.getInvitaDto(task);
                    break;
                case 70:
                    mess.obj = DataService.getArticleDtoList(task);
                    break;
                case 71:
                    mess.obj = DataService.getLearnArticleDetail(task);
                    break;
                case 72:
                    mess.obj = DataService.getLearnCommentList(task);
                    break;
                case 73:
                    mess.obj = DataService.getRssDetailInfo(task);
                    break;
                case 74:
                    mess.obj = DataService.getRssTypeLists(task);
                    break;
                case 75:
                    mess.obj = DataService.getRssListsByType(task);
                    break;
                case 76:
                    mess.obj = DataService.getCollectionArticle(task);
                    break;
                case 77:
                    mess.obj = DataService.getFavoriteAdd(task);
                    break;
                case 78:
                    mess.obj = DataService.getRssTypeLists(task);
                    break;
                case 79:
                    mess.obj = DataService.getRssListsByType(task);
                    break;
                case 80:
                    mess.obj = DataService.getStudyComment(task);
                    break;
                // An ID with no case leaves mess.obj null, yet the message is still sent and the
                // task still removed.
                default:
                    break;
            }
            // Sending before removal keeps the task at the head of the queue until its result has
            // been queued for the main thread.
            hand.sendMessage(mess);
            synchronized (allTask) {
                // List.remove(Object) drops the first element equal to task.
                allTask.remove(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把任务结果交给对应的Activity刷新
     */
    private void handlerTask(String activityName, int taskId, Message msg) {
        // The screen is looked up by name when the result is delivered; if the lookup returns
        // null, the result is discarded. A found activity must be a BaseActivity, or the cast
        // throws ClassCastException on the main thread. refresh receives the task ID first and the
        // result second.
        Activity activity = YXHApplication.getActivityByName(activityName);
        if (activity != null) {
            ((BaseActivity) activity).refresh(taskId, msg.obj);
        }
    }

}
