/*
 * Runs the points center screen as one RecyclerView made of sections: a header card with point
 * totals, a sign-in strip, one collapsible section per task group, and a rules text. initData
 * shows an empty header and calls queryTaskList(false). Each successful task-list response reaches
 * bindTaskList, which rebuilds the whole adapter. It then either signs in on its own or fetches
 * member info to fill the header. A manual sign-in goes through signIn, a 2-second delayed handler
 * message, a claimStrategy call and then the success dialog, which the handler closes after 10
 * seconds. Every follow-up refresh passes postpone = true so a refresh never triggers another
 * automatic sign-in.
 */
package com.melsadex.join.homed.mobile.integral;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.sectionedrecyclerviewadapter.Section;
import cn.melsadex.android.sectionedrecyclerviewadapter.SectionParameters;
import cn.melsadex.android.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.BonusPointMemberInfoResp;
import com.melsadex.join.homed.entity.BonusPointTaskListResp;
import com.melsadex.join.homed.entity.BonusPointTaskListResp.TaskGroup;
import com.melsadex.join.homed.entity.BonusPointTaskListResp.TaskStrategy;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.mobile.widget.HProgressBar;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 积分中心
 */

public class IntegralCenterActivity extends BaseToolBarActivity {
    RecyclerView recyclerView;
    SectionedRecyclerViewAdapter adapter;
    /**
     * Last parsed task-list response. It is overwritten by every queryTaskList reply, even a
     * failed one, and bindTaskList reads it, so it must be non-null before that call.
     */
    BonusPointTaskListResp taskListResp;
    HeaderSection headerSection;
    SignInSection signInSection;
    RuleSection ruleSection;
    SignSuccessDialog signSuccessDialog;
    /**
     * Created in initData before the first request, because sign, showSignSuccessDialog and
     * delayClaimIntegral all post to it without a null check.
     */
    IntegralHandler handler;
    /**
     * Set in onPause and cleared in onResume after a refresh, so returning to the screen reloads
     * the task list once.
     */
    boolean isPaused;
    /**
     * Written by claimAndShowSuccess with the result of the latest sign-in claim.
     */
    boolean claimSuccess;
    String signStrategyId;// 签到策略ID
    /**
     * True when the sign-in strategy's claim_way is 0. Together with signFinished and the postpone
     * flag it decides whether bindTaskList signs in without a tap.
     */
    boolean autoClaimSign;
    boolean signFinished;// 本次连续签到任务是否完成

    /**
     * Created lazily by showLoadingDialog and reused. Any queryTaskList call or
     * showSignSuccessDialog dismisses it.
     */
    Dialog loadingDialog;

    /**
     * Handles two message codes: 1 closes the sign-success dialog after its 10-second delay, and 2
     * runs the delayed sign-in claim. It holds the activity weakly so pending delayed messages do
     * not keep a finished screen alive.
     */
    static class IntegralHandler extends Handler {
        WeakReference<IntegralCenterActivity> activityRef;

        public IntegralHandler(IntegralCenterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be collected when a delayed message fires; in that case the
            // message is dropped.
            IntegralCenterActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Acts only if the dialog is still showing. Closing it by hand skips the refresh here,
            // because the confirm listener or the next resume refreshes instead.
            if (msg.what == 1) {
                if (activity.signSuccessDialog != null && activity.signSuccessDialog.isVisible()) {
                    activity.signSuccessDialog.dismiss();
                    activity.queryTaskList(true);
                }
            } else if (msg.what == 2) {
                Logger.info("收到领取积分消息");
                // The bundle keys must match the ones written by delayClaimIntegral; a missing key
                // yields null strings for the claim call.
                Bundle data = msg.getData();
                activity.claimAndShowSuccess(data.getString("addIntegral"), data.getString("signDays")
                        , data.getString("tomorrowSignIntegral"), data.getString("signStrategyIds"));
            }
        }
    }

    /**
     * 头部 section
     */
    class HeaderSection extends Section {
        /**
         * Values shown in the header card. They start at zero on each rebuild and are filled by
         * update from the member-info response.
         */
        private long points;
        private long todayPoints;
        private long remainingPoints;

        public HeaderSection(long points) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.integral_section_header)
                    .build());
            this.points = points;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        /**
         * Only stores the numbers; the caller must notify the adapter, as queryMemberInfo does
         * with notifyItemChangedInSection, before the card redraws.
         */
        public void update(long points, long todayPoints, long remainingPoints) {
            this.points = points;
            this.todayPoints = todayPoints;
            this.remainingPoints = remainingPoints;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // Falls back to the bundled default avatar when no icon URL is set, and uses that same
            // drawable as placeholder and error image for a remote load.
            if (TextUtils.isEmpty(AppConfig.iconUrl)) {
                ImageLoader.loadLocalImage(R.drawable.user0, viewHolder.headerImage);
            } else {
                ImageLoader.loadWithPlaceholder(activity, AppConfig.iconUrl, R.drawable.user0, R.drawable.user0, viewHolder.headerImage);
            }
            viewHolder.currentIntegralText.setText(String.format(Locale.getDefault(), "%s积分", points));
            viewHolder.todayIntegralText.setText(String.format(Locale.getDefault(), "今日已获得积分%s分，还可获得%s分", todayPoints, remainingPoints));
            // The bar's full length is the daily cap. For example, todayPoints 30 and
            // remainingPoints 70 give max 100 with progress 30; both values are cast from long to
            // int.
            viewHolder.progressBar.setMax((int) (todayPoints + remainingPoints));
            viewHolder.progressBar.setProgress((int) todayPoints);
            // 禁用拨动
            viewHolder.progressBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        @Override
        public int getContentItemsTotal() {
            // The header is always a single row.
            return 1;
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView headerImage;
            TextView todayIntegralText;
            TextView currentIntegralText;
            HProgressBar progressBar;
            View recordLayout;
            View storeLayout;
            View cardLayout;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                recordLayout = itemView.findViewById(R.id.ll_record);
                storeLayout = itemView.findViewById(R.id.ll_store);
                cardLayout = itemView.findViewById(R.id.ll_card);
                headerImage = itemView.findViewById(R.id.img_header);
                todayIntegralText = itemView.findViewById(R.id.tv_today_integral);
                currentIntegralText = itemView.findViewById(R.id.tv_current_integral);
                progressBar = itemView.findViewById(R.id.progressbar);

                recordLayout.setOnClickListener(this);
                storeLayout.setOnClickListener(this);
                cardLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Only the record entry opens a screen; the store and card entries show a
                // placeholder toast.
                if (v.getId() == R.id.ll_record) {
                    Intent intent = new Intent(activity, IntegralRecordActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(activity, "功能建设中");
                }
            }
        }
    }

    /**
     * 签到 section
     */
    class SignInSection extends Section {
        TaskStrategy strategy;

        public SignInSection(TaskStrategy strategy) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.integral_section_signin)
                    .build());
            this.strategy = strategy;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SignInViewHolder(view);
        }

        /**
         * Builds a new horizontal layout manager and a fresh SignDaysAdapter on every bind, so the
         * day strip always reflects the strategy held by this section.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            SignInViewHolder viewHolder = (SignInViewHolder) holder;
            LinearLayoutManager layoutManager = new LinearLayoutManager(IntegralCenterActivity.this.activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.signList.setLayoutManager(layoutManager);
            viewHolder.signList.setAdapter(new SignDaysAdapter(strategy));
        }

        @Override
        public int getContentItemsTotal() {
            return 1;
        }

        /**
         * 签到 viewHolder
         */
        class SignInViewHolder extends RecyclerView.ViewHolder {
            RecyclerView signList;

            public SignInViewHolder(View itemView) {
                super(itemView);
                signList = itemView.findViewById(R.id.recyclerView);
            }
        }
    }

    /**
     * 签到记录
     */
    class SignDaysAdapter extends RecyclerView.Adapter {
        TaskStrategy strategy;
        /**
         * Width in pixels of one day cell, sized so seven cells fit across the screen.
         */
        int dayWidth;

        public SignDaysAdapter(TaskStrategy strategy) {
            this.strategy = strategy;
            // Screen width minus 40dp of margin, split into seven. For example, a 1080px screen at
            // density 3 gives (1080 - 120) / 7 = 137px per day.
            dayWidth = (ScreenUtils.getScreenWidth() - DisplayUtil.dpToPx(40.0F)) / 7;
        }

        @Override
        public int getItemCount() {
            // A strategy without a value list shows no days. This also protects bindSignDay, which
            // reads value by position.
            if (strategy.value == null) {
                return 0;
            }
            return strategy.value.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSignDay((SignDayViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        /**
         * 创建每天签到item
         */
        public SignDayViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.integral_recycle_item_sign, parent, false);
            return new SignDayViewHolder(view);
        }

        /**
         * 绑定每天签到item
         */
        public void bindSignDay(final SignDayViewHolder holder, final int position) {
            // The strategy's day field is the 1-based position of today's cell in the streak.
            // Cells before it are shown as signed, the cell at day - 1 is today's, and cells after
            // it are not yet due. Day 1 has its own branch, where every later cell is plain.
            if (strategy.day == 1) {
                // Only the first cell can be tapped on day 1, and only while the strategy's
                // limited count is not used up.
                if (position == 0) {
                    // 首日签到
                    if (strategy.times > 0 && strategy.times == strategy.finished_times) {
                        // 已全部完成
                        holder.finishImage.setVisibility(View.VISIBLE);
                        holder.waitClaimText.setVisibility(View.GONE);
                        holder.integralText.setTextColor(getResources().getColor(R.color.white));
                        holder.integralText.setBackgroundResource(R.drawable.integral_bg_sign);
                        holder.integralText.setOnClickListener(null);
                    } else {
                        // 未全部完成
                        holder.finishImage.setVisibility(View.GONE);
                        holder.waitClaimText.setVisibility(View.VISIBLE);
                        holder.integralText.setTextColor(getResources().getColor(R.color.black));
                        holder.integralText.setBackgroundResource(R.drawable.integral_bg_unsign);
                        // Tapping today's cell signs in by hand, passing today's points, the day
                        // number and the next day's points for the success dialog.
                        holder.integralText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tomorrow's points fall back to today's when the list has only
                                // one entry.
                                String addIntegral = "" + String.valueOf(strategy.value.get(0));
                                String tomorrowSignIntegral = addIntegral;
                                if (strategy.value.size() > 1) {
                                    tomorrowSignIntegral = "" + String.valueOf(strategy.value.get(1));
                                }
                                sign(addIntegral, "1", tomorrowSignIntegral, false);
                            }
                        });
                    }
                } else {
                    // 非首日签到
                    holder.finishImage.setVisibility(View.GONE);
                    holder.waitClaimText.setVisibility(View.GONE);
                    holder.integralText.setTextColor(getResources().getColor(R.color.black));
                    holder.integralText.setBackgroundResource(R.drawable.integral_bg_unsign);
                    holder.integralText.setOnClickListener(null);
                }
            } else {
                // For example, with day 3 and seven values, positions 0 and 1 are marked signed,
                // position 2 is today, and positions 3 to 6 stay grey.
                if (position < strategy.day - 1) {
                    // 已签到的天数
                    holder.integralText.setTextColor(getResources().getColor(R.color.white));
                    holder.integralText.setBackgroundResource(R.drawable.integral_bg_sign);
                    holder.integralText.setOnClickListener(null);
                    holder.finishImage.setVisibility(View.VISIBLE);
                    holder.waitClaimText.setVisibility(View.GONE);
                } else if (position == strategy.day - 1) {
                    // times > 0 means a limited strategy. When finished_times has reached it,
                    // today's cell is already done and is not clickable.
                    if (strategy.times > 0 && strategy.times == strategy.finished_times) {
                        // 已全部完成
                        holder.finishImage.setVisibility(View.VISIBLE);
                        holder.waitClaimText.setVisibility(View.GONE);
                        holder.integralText.setTextColor(getResources().getColor(R.color.white));
                        holder.integralText.setBackgroundResource(R.drawable.integral_bg_sign);
                        holder.integralText.setOnClickListener(null);
                    } else {
                        // 今天需要签到的天数
                        holder.finishImage.setVisibility(View.GONE);
                        holder.waitClaimText.setVisibility(View.VISIBLE);
                        holder.integralText.setTextColor(getResources().getColor(R.color.black));
                        holder.integralText.setBackgroundResource(R.drawable.integral_bg_unsign);
                        holder.integralText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For example, at position 2 with values [5, 10, 15, 20], the
                                // sign-in adds 15 and announces 20 for tomorrow. On the last cell,
                                // tomorrow repeats today's value.
                                String addIntegral = "" + String.valueOf(strategy.value.get(position));
                                // 明日签到积分
                                String tomorrowSignIntegral = addIntegral;
                                if (position + 1 < strategy.value.size()) {
                                    tomorrowSignIntegral = "" + String.valueOf(strategy.value.get(position + 1));
                                }
                                // The day count sent to the dialog is the strategy's day, which
                                // equals position + 1 for this cell.
                                sign(addIntegral, "" + strategy.day, tomorrowSignIntegral, false);
                            }
                        });
                    }
                } else {
                    // 未签到的天数
                    holder.finishImage.setVisibility(View.GONE);
                    holder.waitClaimText.setVisibility(View.GONE);
                    holder.integralText.setTextColor(getResources().getColor(R.color.black));
                    holder.integralText.setBackgroundResource(R.drawable.integral_bg_unsign);
                    holder.integralText.setOnClickListener(null);
                }
            }
            // Labels are 1-based: position 0 shows day 1.
            holder.dayText.setText(String.format(Locale.getDefault(), "第%s天", position + 1));
            // Every cell shows its own points value; the branches above only change colour, badges
            // and clickability.
            holder.integralText.setText("" + String.valueOf(strategy.value.get(position)));
        }

        /**
         * 每天签到 viewHolder
         */
        class SignDayViewHolder extends RecyclerView.ViewHolder {
            TextView integralText;
            TextView dayText;
            ImageView finishImage;
            TextView waitClaimText;
            View container;

            public SignDayViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.fl_sign);
                integralText = itemView.findViewById(R.id.tv_integral);
                dayText = itemView.findViewById(R.id.tv_day);
                waitClaimText = itemView.findViewById(R.id.tv_wait_claim);
                finishImage = itemView.findViewById(R.id.img_finish);
                // The points circle is square at 80% of the cell width and centred in a container
                // exactly one cell wide. For example, a 137px cell gives a 109px circle.
                integralText.getLayoutParams().width = (int) (dayWidth * 0.8);
                integralText.getLayoutParams().height = (int) (dayWidth * 0.8);
                integralText.requestLayout();
                container.getLayoutParams().width = dayWidth;
                container.requestLayout();
            }
        }
    }

    /**
     * 任务组 section
     */
    class TaskGroupSection extends Section {
        TaskGroup group;
        /**
         * Groups start expanded. Tapping the header toggles this flag.
         */
        boolean expanded = true;

        public TaskGroupSection(TaskGroup group) {
            super(SectionParameters.builder()
                    .headerResourceId(R.layout.integral_section_task_header)
                    .itemResourceId(R.layout.integral_recycle_item_task)
                    .build());
            this.group = group;
            // The response's strategy list is reordered once, when the section is created.
            sortStrategies();
        }

        /**
         * Stable partition by status: ready-to-claim strategies first, then to-do, then finished,
         * keeping the server's order within each bucket. A null group, a null list or an empty
         * list is left unchanged.
         */
        private void sortStrategies() {
            if (group == null || group.taskStrategyList == null) {
                return;
            }
            if (group.taskStrategyList.size() <= 0) {
                return;
            }
            // 根据任务状态排序
            List<TaskStrategy> claimList = new ArrayList<>();
            List<TaskStrategy> unfinishList = new ArrayList<>();
            List<TaskStrategy> finishList = new ArrayList<>();
            for (TaskStrategy strategy : group.taskStrategyList) {
                int status = getStrategyStatus(group.id, strategy);
                if (status == 0) {
                    claimList.add(strategy);
                } else if (status == 2) {
                    finishList.add(strategy);
                } else {
                    unfinishList.add(strategy);
                }
            }
            claimList.addAll(unfinishList);
            claimList.addAll(finishList);
            // Replaces the list inside the response object, so later reads of
            // group.taskStrategyList see the sorted order.
            group.taskStrategyList = claimList;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new StrategyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new GroupViewHolder(view);
        }

        @Override
        public int getContentItemsTotal() {
            // A collapsed group reports no items, so only its header row stays visible.
            return expanded ? group.taskStrategyList.size() : 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            viewHolder.nameText.setText(group.name);
            viewHolder.descText.setText("");

            // Recomputes the finished count on every header bind with the same status rules used
            // for sorting, so the count matches the buttons.
            int finishedStrategyNumber = 0;
            for (TaskStrategy strategy : group.taskStrategyList) {
                if (getStrategyStatus(group.id, strategy) == 2) {
                    finishedStrategyNumber++;
                }
            }
            Logger.info("finishedStrategyNumber:" + finishedStrategyNumber);
            viewHolder.statusText.setText(String.format(Locale.getDefault(), "已完成%s/%s", finishedStrategyNumber, group.taskStrategyList.size()));
            viewHolder.expandIcon.setImageResource(expanded ? R.drawable.ic_login_up : R.drawable.ic_login_expand);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag changes getContentItemsTotal, so the whole adapter is
                    // refreshed to add or drop this group's rows.
                    expanded = !expanded;
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final StrategyViewHolder viewHolder = (StrategyViewHolder) holder;
            final TaskStrategy strategy = group.taskStrategyList.get(position);
            // 名称
            viewHolder.nameText.setText(strategy.name);
            // 领取成功提示
            viewHolder.claimSuccessText.setVisibility(View.GONE);
            // 积分
            if (strategy.value != null && strategy.value.size() > 0) {
                // Pre-fills the "+N" claim badge with the first value, or 0, but keeps it hidden
                // until claimBonusPoint shows it.
                viewHolder.claimSuccessText.setText(String.format(Locale.getDefault(), "+%s ", strategy.value.get(0)));
            } else {
                viewHolder.claimSuccessText.setText("+ 0 ");
            }
            // icon
            viewHolder.iconView.setImageResource(IntegralActions.getTaskIcon(strategy.taskId));

            // Status selects one of three button styles: 0 claim points, 2 completed with no
            // action, anything else go and earn via IntegralActions.
            int status = getStrategyStatus(group.id, strategy);
            if (status == 0) {
                // 待领取
                viewHolder.submitButton.setText("领取积分");
                viewHolder.submitButton.setBackgroundResource(R.drawable.integral_bg_task_btn_orange);
                viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's button and badge so the claim can update the row in
                        // place before the list reloads.
                        claimBonusPoint(strategy.id, viewHolder.submitButton, viewHolder.claimSuccessText);
                    }
                });
            } else if (status == 2) {
                // 已完成
                viewHolder.submitButton.setText("已完成");
                viewHolder.submitButton.setBackgroundResource(R.drawable.integral_bg_task_btn_complete);
                viewHolder.submitButton.setOnClickListener(null);
            } else {
                // 去完成
                viewHolder.submitButton.setText("挣积分");
                viewHolder.submitButton.setBackgroundResource(R.drawable.integral_bg_task_btn_blue);
                viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens whatever screen matches the task id; the list refreshes when the
                        // user comes back through onResume.
                        IntegralActions.performAction(IntegralCenterActivity.this, strategy.taskId);
                    }
                });
            }

            // times 0 marks an unlimited task, which shows only its reward and no progress count.
            if (strategy.times == 0) {
                // 不限次，只显示
                if (strategy.value != null && strategy.value.size() > 0) {
                    viewHolder.statusText.setText(String.format(Locale.getDefault(), "+%s积分", strategy.value.get(0)));
                } else {
                    viewHolder.statusText.setText("");
                }
            } else {
                // 限次
                if (strategy.value != null && strategy.value.size() > 0) {
                    // A finished strategy always shows full progress. For example, a group "2"
                    // task with times 3 and finished_times 0 that counts as finished through
                    // is_first displays 3/3.
                    viewHolder.statusText.setText(String.format(Locale.getDefault(), "+%s积分，完成%s/%s",
                            strategy.value.get(0), status == 2 ? strategy.times : strategy.finished_times, strategy.times));
                } else {
                    viewHolder.statusText.setText(String.format(Locale.getDefault(), "+%s积分，完成%s/%s", "0", status == 2 ? strategy.times : strategy.finished_times, strategy.times));
                }
            }
            // 分割线的显示，最后一个隐藏
            if (position == getContentItemsTotal() - 1) {
                // Only the last visible row hides its divider. This uses getContentItemsTotal,
                // which matches the list size while the group is expanded.
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            ImageView expandIcon;
            TextView nameText;
            TextView descText;
            TextView statusText;

            public GroupViewHolder(View itemView) {
                super(itemView);
                expandIcon = itemView.findViewById(R.id.img_icon_expand);
                nameText = itemView.findViewById(R.id.tv_task_group_name);
                descText = itemView.findViewById(R.id.tv_task_group_desc);
                statusText = itemView.findViewById(R.id.tv_task_group_status);
            }
        }

        class StrategyViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameText;
            TextView statusText;
            View divider;
            TextView claimSuccessText;
            Button submitButton;

            public StrategyViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.divider);
                submitButton = itemView.findViewById(R.id.btn_strategy_submit);
                nameText = itemView.findViewById(R.id.tv_strategy_name);
                statusText = itemView.findViewById(R.id.tv_strategy_status);
                iconView = itemView.findViewById(R.id.img_strategy_icon);
                claimSuccessText = itemView.findViewById(R.id.tv_claim_success);
            }
        }
    }

    /**
     * 规则
     */
    class RuleSection extends Section {
        /**
         * Starts as the built-in rule text and is replaced by queryMemberInfo when the server
         * sends a non-empty rule.
         */
        private String ruleText;

        public RuleSection(String ruleText) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.integral_section_rule)
                    .build());
            this.ruleText = ruleText;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new RuleViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RuleViewHolder viewHolder = (RuleViewHolder) holder;
            viewHolder.ruleText.setText(ruleText);
        }

        @Override
        public int getContentItemsTotal() {
            return 1;
        }

        class RuleViewHolder extends RecyclerView.ViewHolder {
            private TextView ruleText;

            public RuleViewHolder(View itemView) {
                super(itemView);
                ruleText = itemView.findViewById(R.id.tv_rule);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // On KitKat and later, the title bar is grown by the status-bar height and padded down by
        // the same amount, so its content sits below a translucent status bar. The cast assumes
        // the bar sits in a LinearLayout.
        if (StatusBarUtils.isAtLeastKitKat() && mTitleBarLayout != null) {
            final int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = mTitleBarLayout.getLayoutParams();
            LinearLayout.LayoutParams mTopBarLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            // For example, 43dp at density 3 plus a 72px status bar gives a 201px bar with 72px
            // top padding.
            mTopBarLayoutParams.height = (int) (AppConfig.dpToPx(43.0F) + statusBarHeight);
            mTitleBarLayout.setPadding(0, statusBarHeight, 0, 0);
            mTitleBarLayout.setLayoutParams(mTopBarLayoutParams);
        }
        handler = new IntegralHandler(this);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SectionedRecyclerViewAdapter();
        // A zero-point header is shown until the first task-list reply rebuilds the adapter.
        headerSection = new HeaderSection(0);
        adapter.addSection(headerSection);
        recyclerView.setAdapter(adapter);
        // postpone false lets this first load sign in by itself when the sign-in strategy allows
        // it.
        queryTaskList(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.integral_activity_integral_center;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause so onResume knows to refresh.
        isPaused = true;
        if (handler != null) {
            // Cancels the pending auto-close so the success dialog is not closed while the screen
            // is hidden.
            handler.removeMessages(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the full 10-second auto-close if the success dialog is still up after
        // returning.
        if (handler != null && signSuccessDialog != null && signSuccessDialog.isVisible()) {
            handler.sendEmptyMessageDelayed(1, 10000);
        }
        // The first onResume after creation skips this, because initData has already queried.
        // Later resumes refresh with postpone true, so coming back never auto-signs again.
        if (isPaused) {
            queryTaskList(true);
            isPaused = false;
        }
    }

    // 获取任务策略状态：0 待领取，1 去完成，2 已完成
    private int getStrategyStatus(String groupId, TaskStrategy strategy) {
        // Checks in a fixed order. Any pending claim (wait_claim > 0) returns 0 first. A limited
        // task with all runs done returns 2. In group "2", is_first 0 returns 2, otherwise 1.
        // Everything else returns 1.
        if (strategy.wait_claim > 0) {
            // 待领取
            return 0;
        }
        if (strategy.wait_claim == 0 && strategy.times > 0 && strategy.times == strategy.finished_times) {
            // 不可领取
            return 2;
        }

        // Group "2" tasks are treated as one-time: finished once is_first is 0, even when times
        // says otherwise.
        if (TextUtils.equals(groupId, "2")) {
            // 根据首次判断是否完成
            return strategy.is_first == 0 ? 2 : 1;
        }

        if (strategy.wait_claim == 0 && strategy.times > 0 && strategy.times > strategy.finished_times) {
            // 去完成
        }
        // Unlimited tasks and limited tasks with runs left both return 1, meaning go and complete.
        return 1;
    }

    /**
     * Claims one strategy's points. On success it updates the tapped row at once, shows the "+N"
     * badge for one second, then reloads the list so sorting and totals catch up.
     */
    private void claimBonusPoint(String strategyId, final Button submitButton, final View claimedView) {
        ApiManager.getInstance().claimStrategy(strategyId, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse response) {
                // A null response or any non-zero ret counts as failure; only a tip dialog is
                // shown and the list is not reloaded.
                if (response == null || response.ret != 0) {
                    Logger.error("claimBonusPoint error:" + (response == null ? "数据异常" : "错误码->" + response.ret));
                    showTipDialog("领取失败");
                } else {
                    submitButton.setText("已领取");
                    // Disabling the button prevents a second claim during the one-second window
                    // before the reload.
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.integral_bg_task_btn_complete);
                    claimedView.setVisibility(View.VISIBLE);
                    claimedView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            claimedView.setVisibility(View.GONE);
                            queryTaskList(true);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * 展示签到成功View
     */
    private void showSignSuccessDialog(String addIntegral, String signDays, String tomorrowSignIntegral) {
        // Closes the spinner that sign opened before the dialog appears.
        dismissLoadingDialog();
        try {
            // Every call creates a new dialog and stores it, so the handler and onResume always
            // act on the latest one.
            signSuccessDialog = SignSuccessDialog.newInstance(addIntegral, signDays, tomorrowSignIntegral);
            signSuccessDialog.show(getSupportFragmentManager(), "SignSuccessDialog");
            // Confirming reloads the list with postpone true, so no second automatic sign-in is
            // started.
            signSuccessDialog.setOnConfirmListener(new SignSuccessDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    queryTaskList(true);
                }
            });

            // 发起延迟
            handler.sendEmptyMessageDelayed(1, 10000);
        } catch (Exception e) {
            // Errors while showing the dialog are logged and swallowed. In that case no auto-close
            // message is posted.
            e.printStackTrace();
            Logger.info("showSignSuccessDialog error:" + e.getMessage());
        }
    }

    /**
     * 延迟领取积分
     */
    private void delayClaimIntegral(String addIntegral, String signDays, String tomorrowSignIntegral, String signStrategyIds) {
        Logger.info("延迟领取积分");
        // Packs the four strings into message 2; IntegralHandler reads them back under the same
        // keys.
        Message msg = Message.obtain();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("addIntegral", addIntegral);
        bundle.putString("signDays", signDays);
        bundle.putString("tomorrowSignIntegral", tomorrowSignIntegral);
        bundle.putString("signStrategyIds", signStrategyIds);
        msg.setData(bundle);
        // The claim runs 2 seconds after a successful manual sign-in. onPause does not remove
        // message 2, so it still fires while the screen is hidden.
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * 签到
     *
     * @param silent 是否自动签到
     */
    private void sign(final String addIntegral, final String signDays, final String tomorrowSignIntegral, final boolean silent) {
        // The spinner stays up until queryTaskList or showSignSuccessDialog dismisses it, and
        // every path of the reply leads to one of them.
        showLoadingDialog();
        ApiManager.getInstance().signIn(new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty or unparsable reply is not treated as a failure to show; the list is
                // reloaded so the strip reflects the server state.
                if (TextUtils.isEmpty(response)) {
                    Logger.error("sign resp is null");
                    queryTaskList(true);
                    return;
                }
                BaseResponse resp = JsonUtils.fromJson(response, BaseResponse.class);
                if (resp == null) {
                    Logger.error("sign 数据异常");
                    queryTaskList(true);
                    return;
                }

                if (resp.ret == 0) {
                    Logger.info("sign 签到成功");
                    // silent is true only for the automatic sign-in, when claim_way 0 means no
                    // separate claim call is made and the dialog can open at once.
                    if (silent) {
                        Logger.info("自动签到，不用领取积分");
                        showSignSuccessDialog(addIntegral, signDays, tomorrowSignIntegral);
                    } else {
                        Logger.info("手动签到，开启领取积分任务");
                        // Uses the signStrategyId saved by the latest bindTaskList. Returns early
                        // because claimAndShowSuccess reloads the list itself.
                        delayClaimIntegral(addIntegral, signDays, tomorrowSignIntegral, signStrategyId);
                        return;
                    }
                } else if (resp.ret == 9239) {
                    // This ret code and any other non-zero code are only logged, then fall through
                    // to the same reload as the silent success path.
                    Logger.error("sign 已经签到了");
                } else {
                    Logger.error("sign error ret=" + resp.ret);
                }
                // postpone true keeps the reload from calling sign again, which would otherwise
                // loop while signFinished is still false.
                queryTaskList(true);
            }
        });
    }

    /**
     * 领取签到积分，成功后展示签到成功弹窗
     */
    private void claimAndShowSuccess(final String addIntegral, final String signDays, final String tomorrowSignIntegral, final String strategyId) {
        // The second half of a manual sign-in: claims the sign strategy's points, and opens the
        // success dialog only if the claim succeeds.
        ApiManager.getInstance().claimStrategy(strategyId, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse response) {
                boolean claimSuccess = true;
                // The reload starts before the result is checked, so the list updates on success
                // and on failure. It also dismisses the loading spinner.
                queryTaskList(true);
                if (response == null || response.ret != 0) {
                    claimSuccess = false;
                    Logger.error("claimBonusPoint error:" + (response == null ? "数据异常" : "错误码->" + response.ret));
                } else {
                    showSignSuccessDialog(addIntegral, signDays, tomorrowSignIntegral);
                }
                // The local flag shadows the field; its value is copied into the field once the
                // outcome is known.
                IntegralCenterActivity.this.claimSuccess = claimSuccess;
            }
        });
    }

    /**
     * postpone is false only for the first load from initData. Every other caller passes true so
     * bindTaskList does not sign in by itself again.
     */
    private void queryTaskList(final boolean postpone) {
        // Dismissing here lets each path of sign and the claims close the spinner just by calling
        // this method.
        dismissLoadingDialog();
        ApiManager.getInstance().getTaskList(1, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    Logger.error("queryBonusPointTaskList resp is empty");
                    return;
                }
                // Replaced even when parsing fails or the server reports an error; bindTaskList is
                // then skipped and the old sections stay on screen.
                taskListResp = JsonUtils.fromJson(response, BonusPointTaskListResp.class);
                if (taskListResp == null || !taskListResp.isSuccess()) {
                    Logger.error("queryBonusPointTaskList resp error");
                } else {
                    bindTaskList(postpone);
                }
            }
        });
    }

    private void bindTaskList(boolean postpone) {
        // An empty group list leaves the current adapter and sections untouched.
        if (taskListResp.groupList == null || taskListResp.groupList.size() == 0) {
            Logger.error("任务数据异常");
            return;
        }
        // A new adapter replaces the old one on every load rather than updating sections, so
        // expanded states reset and the header returns to zero until queryMemberInfo answers.
        adapter = new SectionedRecyclerViewAdapter();
        headerSection = new HeaderSection(0);
        adapter.addSection(headerSection);
        recyclerView.setAdapter(adapter);

        String addIntegral = "", signDays = "", tomorrowSignIntegral = ""; // 签到积分数、签到日、明日签到积分
        for (TaskGroup group : taskListResp.groupList) {
            // Group "1" is the sign-in group. Only its first strategy drives the strip and the
            // automatic sign-in fields.
            if ("1".equals(group.id)) {
                // 签到
                TaskStrategy signStrategy;
                if (group.taskStrategyList != null && group.taskStrategyList.size() > 0) {
                    signStrategy = group.taskStrategyList.get(0);
                    signStrategyId = signStrategy.id;
                    autoClaimSign = signStrategy.claim_way == 0;
                    // Only a limited strategy whose finished_times equals times counts as
                    // finished. An unlimited sign-in never does.
                    signFinished = signStrategy.times > 0 && signStrategy.finished_times == signStrategy.times;
                    Logger.info("autoClaimSign:" + autoClaimSign);
                    if (!signFinished) {
                        // 签到未完成时获取
                        if (signStrategy.day == 1) {
                            // On day 1 the reward is the first value and tomorrow's is the second,
                            // or the first again when only one exists.
                            addIntegral = "" + String.valueOf(signStrategy.value.get(0));
                            tomorrowSignIntegral = addIntegral;
                            if (signStrategy.value.size() > 1) {
                                tomorrowSignIntegral = "" + String.valueOf(signStrategy.value.get(1));
                            }
                            signDays = "1";
                        } else {
                            // For example, day 4 with seven values adds value[3] and announces
                            // value[4]. Tomorrow falls back to today's value once day reaches the
                            // list size.
                            addIntegral = "" + String.valueOf(signStrategy.value.get(signStrategy.day - 1));
                            tomorrowSignIntegral = addIntegral;
                            if (signStrategy.day < signStrategy.value.size()) {
                                tomorrowSignIntegral = "" + String.valueOf(signStrategy.value.get(signStrategy.day));
                            }
                            signDays = signStrategy.day + "";
                        }
                    }
                    // The section is added even when the streak is finished, so the strip still
                    // shows all days as done.
                    signInSection = new SignInSection(group.taskStrategyList.get(0));
                    adapter.addSection(signInSection);
                }
            } else {
                // 非签到
                if (group.taskStrategyList != null && group.taskStrategyList.size() > 0) {
                    // Each other non-empty group gets its own collapsible section, sorted in its
                    // constructor.
                    TaskGroupSection section = new TaskGroupSection(group);
                    adapter.addSection(section);
                }
            }
        }

        // Built-in rule text shown until the member-info reply supplies its own rule.
        ruleSection = new RuleSection("1、签到进入任务中心即可完成签到,可以获得积分。首日5积分,7日内连续签到每日积分累加。7日完成,或者中途中断,都从第一日开始。\n" +
                "2、积分只在本商城内部使用。\n" +
                "3、积分是一种虚拟货币,可以赚,可以使用。有效期,当年度的积分,第二年12月31日24:00清零。经验值,只用来衡量会员等级。可以设置每一等级的会员对应的经验值段,达到这个经验值,就可以升级会员。经验值只可以积累,不可以消耗,就像时间一样。\n" +
                "4、每天都有积分上限,到了之后只增加经验值,不加积分。");
        adapter.addSection(ruleSection);
        adapter.notifyDataSetChanged();

        // Auto sign-in needs an unfinished streak, claim_way 0 and a first load. When it runs,
        // member info is fetched later by the reload that sign triggers.
        if (!signFinished && autoClaimSign && !postpone) {
            Logger.info(String.format("addIntegral:%s,signDays:%s,tomorrowSignIntegral:%s", addIntegral, signDays, tomorrowSignIntegral));
            sign(addIntegral, signDays, tomorrowSignIntegral, true);
        } else {
            // Manual-claim setups, finished streaks and every reload fetch the header numbers
            // here.
            queryMemberInfo();
        }
    }

    private void queryMemberInfo() {
        ApiManager.getInstance().getPointsInfo(new ApiCallback<BonusPointMemberInfoResp>(BonusPointMemberInfoResp.class) {
            @Override
            public void onSuccess(BonusPointMemberInfoResp response) {
                // Remaining points are the daily cap minus today's earnings. For example,
                // day_limit 100 and today_points 30 leave 70 for the progress bar.
                headerSection.update(response.bonuspoint, response.today_points,
                        response.day_limit - response.today_points);
                // Only the header row is redrawn; the other sections keep their bound views.
                adapter.notifyItemChangedInSection(headerSection, 0);
                // ruleSection is null until the first successful bindTaskList; the server rule
                // replaces the built-in text only when it is non-empty.
                if (ruleSection != null && !TextUtils.isEmpty(response.rule)) {
                    ruleSection.ruleText = response.rule;
                    adapter.notifyItemChangedInSection(ruleSection, 0);
                }
            }

            @Override
            public void onError(Throwable e, int code, String msg) {
                Logger.error("getBonusPointMemberInfo resp error:" + msg);
            }
        });
    }

    private void showLoadingDialog() {
        try {
            // Created once and reused for each sign-in. Any exception while creating or showing it
            // is logged instead of thrown.
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(this);
            }
            if (loadingDialog != null) {
                // Touches outside the dialog do not close it, so it stays until the request path
                // dismisses it.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("showLoadingDialog error:" + e.getMessage());
        }
    }

    private void dismissLoadingDialog() {
        // Safe to call when no dialog exists yet or when it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
