/*
 * Binds a mixed list of BaseMultiItemData rows to three item layouts in a quick adapter built on
 * RecyclerView. For each row the library calls convert, which forwards to dispatchByViewType,
 * which picks a binder by the holder's view type. Liked and follow rows only update an
 * unread-count badge. Message rows show the sender's avatar, name, time and comment, plus either
 * the commented picture or a text preview. Their click handlers pass a network click check and
 * then navigate through AppRouter.
 */
package com.meizu.microsocial.home.interaction;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.common.widget.NewMessageView;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.InteractionCommentData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.SingleCommentData;
import com.meizu.microssm.R;
import com.meizu.baselib.util.TimeFormatter;

import java.util.List;

public class InteractionFragmentAdapter extends BaseMultiItemQuickAdapter<BaseMultiItemData, BaseViewHolder> {


    /**
     * Each type registered here needs a matching branch in dispatchByViewType; otherwise rows of
     * that type are inflated but left unbound.
     */
    InteractionFragmentAdapter(List<BaseMultiItemData> data) {
        super(data);
        // view types: 1 = liked, 2 = follow, 3 = message
        addItemType(1,R.layout.microssm_interaction_about_me_liked_layout);
        addItemType(2,R.layout.microssm_interaction_about_me_follow_layout);
        addItemType(3,R.layout.microssm_interaction_message_item_layout);
    }

    /**
     * Any view type other than 1, 2 or 3 falls through and binds nothing.
     */
    protected void dispatchByViewType(@NonNull BaseViewHolder helper, BaseMultiItemData item){
        if(1 == helper.getItemViewType()){
            bindLikedItem(helper,item);
        }else if(2 ==helper.getItemViewType()){
            bindFollowItem(helper,item);
        }else if(3 == helper.getItemViewType()){
            bindMessageItem(helper,item);
        }
    }

    /**
     * The badge shows only for a positive count. A count of 0 or below hides it with GONE and sets
     * no number, while a count of 3 makes it VISIBLE and passes 3 to the NewMessageView. A null
     * item or comment data returns early and leaves the badge untouched.
     */
    private void bindMessageTips(BaseViewHolder helper, BaseMultiItemData item){
        if(null == item)
            return;
        InteractionCommentData<MemberUserData,RecommendImageItemData> interactionCommentData  = item.getInteractionCommentData();
        if(null == interactionCommentData)
            return;
        helper.getView(R.id.microssm_id_tips_number).setVisibility(1 > interactionCommentData.getMessageNumber() ? View.GONE:View.VISIBLE);
        if(0 < interactionCommentData.getMessageNumber())
            ((NewMessageView)helper.getView(R.id.microssm_id_tips_number)).setNewMessageNum(interactionCommentData.getMessageNumber());
    }

    /**
     * Liked and follow rows bind nothing beyond the badge.
     */
    private void bindLikedItem(@NonNull BaseViewHolder helper, BaseMultiItemData item){
        bindMessageTips(helper,item);
    }
    private void bindFollowItem(@NonNull BaseViewHolder helper,BaseMultiItemData item){
        bindMessageTips(helper,item);
    }
    private void bindMessageItem(@NonNull BaseViewHolder helper,BaseMultiItemData item){
        bindCommentItem(helper,item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseMultiItemData item) {
        dispatchByViewType(helper,item);
    }
    
    /**
     * Blanks a message row. It removes both click listeners, clears the avatar with a null URI,
     * and hides the picture and text preview with INVISIBLE, which keeps their space. It also
     * empties the name, description and time. This keeps a reused holder from showing or reacting
     * to a previous item.
     */
    private void resetItemViews(@NonNull BaseViewHolder helper){
        helper.itemView.setOnClickListener(null);
        helper.getView(R.id.microssm_id_avatar).setOnClickListener(null);
        ((SimpleDraweeView)helper.getView(R.id.microssm_id_avatar)).setImageURI((String)null);
        helper.getView(R.id.microssm_id_display_image).setVisibility(View.INVISIBLE);
        helper.getView(R.id.microssm_id_disply_content).setVisibility(View.INVISIBLE);
        ((TextView)helper.getView(R.id.microssm_id_name)).setText("");
        ((TextView)helper.getView(R.id.microssm_id_describe)).setText("");
        ((TextView)helper.getView(R.id.microssm_id_time)).setText("");
    }

    /**
     * Builds the SingleCommentData the detail screen receives by copying the listed fields one by
     * one; it does nothing if either side is null.
     */
    private void copyCommentFields(InteractionCommentData<MemberUserData,RecommendImageItemData> src,SingleCommentData dst){
        if(null == src || null == dst)
            return;
        dst.setId(src.getId());
        dst.setToUid(src.getToUid());
        dst.setToId(src.getToId());
        dst.setFromUid(src.getFromUid());
        dst.setFromId(src.getFromId());
        dst.setContentId(src.getContentId());
        dst.setType(src.getType());
        dst.setReaded(src.getReaded());
        dst.setCreateTime(src.getCreateTime());
        dst.setFromContent(src.getFromContent());
        dst.setToContent(src.getToContent());
        dst.setPic(src.getPic());
        dst.setToMember(src.getToMember());
        dst.setFromMember(src.getFromMember());
        dst.setViewType(src.getViewType());
        dst.setMessageNumber(src.getMessageNumber());
    }

    /**
     * A missing item, comment data or sender blanks the row and returns, so a row is clickable
     * only when a sender exists. Otherwise each branch sets both preview views explicitly, because
     * holders are reused across items.
     */
    private void bindCommentItem(@NonNull BaseViewHolder helper,BaseMultiItemData item){
        if(null == item)
        {
            resetItemViews(helper);
            return;
        }
        final InteractionCommentData<MemberUserData,RecommendImageItemData> commentData = item.getInteractionCommentData();
        if(null == commentData){
            resetItemViews(helper);
            return;
        }
        final MemberUserData fromMember = commentData.getFromMember();
        if(null == fromMember){
            resetItemViews(helper);
            return;
        }

        // The copy into SingleCommentData is made at click time, not bind time, and only after the
        // network check allows the click; rejected clicks do nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view))
                    return;
                SingleCommentData tempData=new SingleCommentData();
                copyCommentFields(commentData,tempData);
                AppRouter.openSingleDetail(commentData.getContentId(),commentData.getId(),tempData);
            }
        });

        ((SimpleDraweeView)helper.getView(R.id.microssm_id_avatar)).setImageURI( fromMember.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        // The avatar gets its own handler, so tapping it opens the sender's profile instead of the
        // content detail.
        helper.getView(R.id.microssm_id_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view))
                    return;
                openUserProfile(fromMember.getUid(),fromMember.getNickname());
            }
        });
        ((TextView)helper.getView(R.id.microssm_id_name)).setText(fromMember.getNickname()) ;
        ((TextView)helper.getView(R.id.microssm_id_time)).setText(TimeFormatter.format(commentData.getCreateTime()+""));
        ((TextView)helper.getView(R.id.microssm_id_describe)).setText(commentData.getFromContent());
        // type 1 shows the commented picture, other types show text
        if(1 != commentData.getType()){
            // INVISIBLE rather than GONE keeps the preview slot the same size whether the image or
            // the text is shown.
            helper.getView(R.id.microssm_id_display_image).setVisibility(View.INVISIBLE);
            helper.getView(R.id.microssm_id_disply_content).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.microssm_id_disply_content)).setText(commentData.getToContent());
            ((TextView)helper.getView(R.id.microssm_id_disply_content)).setTextColor(0xFF8C8C8C);
        }else{
            RecommendImageItemData displayImageData  =commentData.getPic();
            if(null != displayImageData) {
                // The picture URL is the pic path with the normal WebP resize suffix appended.
                helper.getView(R.id.microssm_id_display_image).setVisibility(View.VISIBLE);
                helper.getView(R.id.microssm_id_disply_content).setVisibility(View.INVISIBLE);
                ((SimpleDraweeView)helper.getView(R.id.microssm_id_display_image)).setImageURI(displayImageData.getPath() +ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL.getResizeDescribe());
            }else {
                // A picture-type comment without a pic falls back to text: the title when it is
                // non-null and non-empty, otherwise the target content.
                String defaultTip = commentData.getTitle() != null && commentData.getTitle().length() > 0 ? commentData.getTitle() : commentData.getToContent();
                helper.getView(R.id.microssm_id_display_image).setVisibility(View.INVISIBLE);
                helper.getView(R.id.microssm_id_disply_content).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.microssm_id_disply_content)).setText(defaultTip);
                ((TextView) helper.getView(R.id.microssm_id_disply_content)).setTextColor(0xFF8C8C8C);
            }
        }
    }

    /**
     * Passes the sender's uid straight to the router as accid.
     */
    private void openUserProfile(long accid,String name){
        AppRouter.openPersonalHome(accid,name);
    }
}
