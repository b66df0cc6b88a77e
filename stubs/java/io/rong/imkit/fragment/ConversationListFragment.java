// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code: the conversation
// list, built in code from the local message store.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends StoreListFragment<UIConversation> {
    private Uri uri;

    public ConversationListFragment() {
    }

    /**
     * rong://<package>/conversationlist?<type>=<aggregate>: only the types named in the query are
     * listed. Aggregation is not done: every conversation gets its own row.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        listView.setTag("rc_conversation_list");
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = items.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, item)) {
                    RongIM.getInstance().startConversation(getActivity(), item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                // When no behavior listener handles the long click, nothing happens here, whereas
                // the SDK's own list answers an unhandled long click with a menu for pinning or
                // deleting the conversation.
                return listener != null && listener.onConversationLongClick(getActivity(), view, items.get(position));
            }
        });
        return root;
    }

    @Override
    public void onStoreChanged() {
        refresh();
    }

    private void refresh() {
        if (listView == null) {
            return;
        }
        items.clear();
        for (Conversation conversation : MessageStore.get().getConversations()) {
            if (uri == null || uri.getQueryParameter(conversation.getConversationType().getName()) != null) {
                items.add(new UIConversation(conversation, title(conversation)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The target's name, else the title the conversation was opened with, else the target id. */
    private static String title(Conversation conversation) {
        UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        if (!TextUtils.isEmpty(conversation.getConversationTitle())) {
            return conversation.getConversationTitle();
        }
        return conversation.getTargetId();
    }

    @Override
    View rowView(UIConversation item) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getActivity());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(item.getUnReadMessageCount() > 0
                ? item.getUIConversationTitle() + " (" + item.getUnReadMessageCount() + ")"
                : item.getUIConversationTitle());
        TextView content = new TextView(getActivity());
        content.setTextColor(Color.GRAY);
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        content.setText(item.getConversationContent());
        row.addView(title);
        row.addView(content);
        return row;
    }
}
