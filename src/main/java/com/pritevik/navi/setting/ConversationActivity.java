/*
 * Shows a feedback conversation screen. It fetches the default conversation from FeedbackAgent,
 * lists its replies through ReplyAdapter, and wires the contact entry and send button to separate
 * listener classes. The adapter reads defaultConversation on every call, so onCreate fetches the
 * conversation before it attaches the adapter and starts a sync. A custom action bar view supplies
 * the title and a back icon, which is routed to onClick. Any exception during setup closes the
 * activity.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConversationActivity extends Activity implements View.OnClickListener {
    private FeedbackAgent feedbackAgent;
    /**
     * Shared by onCreate, syncConversation and ReplyAdapter. The adapter reads this object's reply
     * list directly on each call and keeps no copy, so it shows whatever the conversation
     * currently holds.
     */
    Conversation defaultConversation;
    private ListView replyList;
    ReplyAdapter replyAdapter;

    EditText replyInput;
    RelativeLayout replyContainer;
    
    int replyCount;
    int replyCursor;
    private int listHeight;
    
    private TextView titleView;
    private ImageView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

     // Initialize ActionBar
        ActionBar actionBar = getActionBar();
        // Inflated without a parent because the action bar takes the view through setCustomView.
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_view, null);
        actionBar.setCustomView(customNav);
        titleView = (TextView)customNav.findViewById(R.id.amigo_action_bar_title);
        backView = (ImageView)customNav.findViewById(R.id.amigo_action_bar_back);
        titleView.setText(R.string.umeng_fb_title);
        backView.setOnClickListener(this);

       
        // The custom view is turned on and the built-in title and home icon are turned off, so
        // only the inflated title and back icon show.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        setContentView(R.layout.umeng_fb_activity_conversation);

        PushAgent.getInstance(this).onAppStart();

        // Any failure while creating the agent, looking up views or reading the conversation ends
        // in finish(), so the screen does not stay open half wired.
        try {
            feedbackAgent = new FeedbackAgent(this);
            defaultConversation = feedbackAgent.getDefaultConversation();
            replyList = (ListView) findViewById(R.id.umeng_fb_reply_list);
            replyAdapter = new ReplyAdapter(this);
            replyList.setAdapter(replyAdapter);
            syncConversation();

            View contactEntry = findViewById(R.id.umeng_fb_conversation_contact_entry);
            contactEntry.setOnClickListener(new OpenContactListener(this));
            // A positive time from getUserInfoLastUpdateAt() hides the contact entry; zero or a
            // negative value leaves it visible.
            if (feedbackAgent.getUserInfoLastUpdateAt() > 0) {
                contactEntry.setVisibility(View.GONE);
            }

            replyInput = (EditText) findViewById(R.id.umeng_fb_reply_content);
            findViewById(R.id.umeng_fb_send).setOnClickListener(new SendReplyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void measureView(View child) {
        // Width follows the layout params; height is exact when fixed, otherwise unbounded.
        ViewGroup.LayoutParams vlp = child.getLayoutParams();
        vlp = null == vlp ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : vlp;
        int widthSpc = ViewGroup.getChildMeasureSpec(0, 0, vlp.width);
        int heightSpc;
        int height = vlp.height;
        if (height > 0) {
            heightSpc = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpc, heightSpc);
    }

    /**
     * Starts a sync of defaultConversation and passes a ConversationSyncListener holding this
     * activity. Call it only after onCreate has set defaultConversation.
     */
    void syncConversation() {
        ConversationSyncListener listener = new ConversationSyncListener(this);
        defaultConversation.sync(listener);
    }

    /**
     * Adapter over defaultConversation's reply list, indexed by list position. It holds no copy,
     * so the count and the rows follow the list each time the ListView asks.
     */
    class ReplyAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public ReplyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // A null reply list counts as zero rows, so the ListView never asks getItem or getView
            // for any index.
            List<Reply> replyList = defaultConversation.getReplyList();
            return replyList == null ? 0 : replyList.size();
        }

        @Override
        public Object getItem(int index) {
            return defaultConversation.getReplyList().get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            ReplyViewHolder holder;
            // Rows are recycled. A new row is inflated once and its two TextViews are cached in a
            // ReplyViewHolder tag, so a reused row skips findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.umeng_fb_list_item, null);
                holder = new ReplyViewHolder();
                holder.dateView = (TextView) view.findViewById(R.id.umeng_fb_reply_date);
                holder.contentView = (TextView) view.findViewById(R.id.umeng_fb_reply_content);
                view.setTag(holder);
            } else {
                holder = (ReplyViewHolder) view.getTag();
            }
            Reply reply = defaultConversation.getReplyList().get(index);

            // A new params object on every call keeps rules from piling up on recycled rows.
            // Reusing one object would leave ALIGN_PARENT_LEFT from a developer reply in place
            // when the row is reused for a user reply and RIGHT is added.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A DevReply is left aligned and gets the left bubble and text color; every other
            // reply is right aligned. Each branch puts the wider padding of 50 on the aligned
            // side: a DevReply gets left 50, top 20, right 30, bottom 30.
            if (reply instanceof DevReply) {
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.contentView.setLayoutParams(layoutParam);
                holder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_left_bg);
                holder.contentView.setTextColor(context.getResources().getColor(
                        R.color.umeng_fb_left_textcolor));
                holder.contentView.setPadding(50, 20, 30, 30);
            } else {
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.contentView.setLayoutParams(layoutParam);
                holder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_right_bg);
                holder.contentView.setPadding(30, 20, 50, 30);
                holder.contentView.setTextColor(context.getResources().getColor(
                        R.color.umeng_fb_right_textcolor));
            }
            // Formatted with the default locale's date and time style.
            holder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
            holder.contentView.setText(reply.getContent());

            return view;
        }

        class ReplyViewHolder {
            TextView dateView;
            TextView contentView;
        }

    }
    
    @Override
    public void onClick(View v){
        // Only the action bar back icon is handled; clicking it closes the screen.
        switch (v.getId()){
        case R.id.amigo_action_bar_back:
            finish();
            break;
        }
    }
}
