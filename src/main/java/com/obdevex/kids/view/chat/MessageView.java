/*
 * Renders one row of a chat list for a terminal, choosing the row's look from the runtime type of
 * the object passed to setData. setData stores the terminal, then hands off to one bindData
 * overload per supported type. Each overload first calls beforeBindData to set up the left or
 * right base layout, avatar, name and time, and to clear the content listeners. It then fills the
 * content_rl container with a layout for that type. The last layout id and icon are kept in
 * fields, so a reused view only rebuilds its base layout or reloads its avatar when these change.
 * Taps and long presses go to MessageEventHandler listeners, or, for location alerts, start
 * MessageDetailActivity_ with the alert's details.
 */
package com.obdevex.kids.view.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.ui.msgdetail.MessageDetailActivity_;
import com.obdevex.kids.utils.ImageUris;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageView extends RelativeLayout{
	/**
	 * Avatar for all system notices. It is static, so every instance shares it, and each
	 * constructor reassigns it from the same drawable resource.
	 */
	private static Uri ICON_SYSTEM_MSG;
	
	/**
	 * Shared by all instances. It turns the epoch milliseconds of a GroupChatMessage into a
	 * 24-hour date-and-time string for the date_tv label.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Base layout currently inflated into this view. Zero means none, either before the first bind
	 * or after the unsupported-type fallback, so the next beforeBindData always inflates again.
	 */
	private int mLayoutId;
	/**
	 * Avatar Uri last given to icon_sdv, compared by reference. It is reset to null whenever the
	 * base layout is inflated again, so the new SimpleDraweeView always gets its image.
	 */
	private Uri mIcon;
	/**
	 * Kept so click listeners created during binding can put it into the detail activity's intent
	 * when they fire later.
	 */
	private Terminal terminal;
	/**
	 * Copied from the terminal on every setData and inserted into the notice description strings.
	 */
	private String terminalName;
	public MessageView(Context context) {
		// Each constructor delegates down to the three-argument one, so the static icon assignment
		// runs whatever way the view is created.
		this(context, null);
	}
	
	public MessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Refreshing the shared Uri here means it is available before any bindData call that reads
		// it.
		ICON_SYSTEM_MSG = ImageUris.getResUri(R.drawable.icon_system_msg);
	}
	
	/**
	 * terminal must be non-null, since its name is read before any type check. The instanceof
	 * chain picks exactly one binder.
	 */
	public void setData(Object data, Terminal terminal) {
		this.terminal = terminal;
		this.terminalName = terminal.name;
		// GroupChatMessage is tested before ChatMessage, so an object that is an instance of both
		// gets the group binding.
		if (data instanceof GroupChatMessage) {
			bindData((GroupChatMessage)data);
		} else if (data instanceof ChatMessage) {
			bindData((ChatMessage)data);
		} else if (data instanceof SosMsg) {
			bindData((SosMsg)data);
		} else if (data instanceof IsLowbat) {
			bindData((IsLowbat)data);
		} else if (data instanceof IsChager) {
			bindData((IsChager)data);
		} else if (data instanceof IsDetached) {
			bindData((IsDetached)data);
		} else if (data instanceof PushFencing) {
			bindData((PushFencing)data);
		} else if (data instanceof AuthPass) {
			bindData((AuthPass)data);
		} else if (data instanceof AuthPhone) {
			bindData((AuthPhone)data);
		} else if (data instanceof OwnerChange) {
			bindData((OwnerChange)data);
		} else {
			// Resetting both cached fields forces beforeBindData to inflate a fresh base layout
			// when a supported type is bound next. Without this it would look for children that
			// removeAllViews has just removed.
			mLayoutId = 0;
			mIcon = null;
			removeAllViews();
			TextView tv = new TextView(getContext());
			tv.setTextSize(12);
			tv.setText("暂不支持的类型");
			addView(tv);
		}
	}
	
	/**
	 * Shared first step of every binder. It reuses the base layout when the side is unchanged.
	 * Example: two left-side rows in a row inflate item_chat_left_base once, but a right-side row
	 * then clears and inflates item_chat_right_base. All later findViewById calls depend on this
	 * layout being in place.
	 */
	private void beforeBindData(boolean isLeft, Uri icon, String name, String time) {
		int layoutId = isLeft ? R.layout.item_chat_left_base : R.layout.item_chat_right_base;
		if (mLayoutId != layoutId) {
			mLayoutId = layoutId;
			mIcon = null;
			removeAllViews();
			inflate(getContext(), layoutId, this);
		}
		// The reference check skips the image reload when the same Uri object is bound again, such
		// as the shared system icon.
		if (mIcon != icon) {
			mIcon = icon;
			SimpleDraweeView iconSdv = (SimpleDraweeView)findViewById(R.id.icon_sdv);
			iconSdv.setImageURI(icon);
		}
		// Only notice rows set a click or long press on the content; a recycled row drops both.
		View content = findViewById(R.id.content_rl);
		content.setOnClickListener(null);
		content.setClickable(false);
		content.setOnLongClickListener(null);
		content.setLongClickable(false);
		// The time string is shown exactly as received. The only formatting happens in the
		// GroupChatMessage binder.
		TextView dateTv = (TextView)findViewById(R.id.date_tv);
		dateTv.setText(time);
		TextView nameTv = (TextView)findViewById(R.id.name_tv);
		nameTv.setText(name);
	}
	
	/**
	 * Ownership-change notice, shown on the left with the system avatar. It has no click target,
	 * only the long-press menu, and the description inserts the terminal name.
	 */
	private void bindData(final OwnerChange message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		// inflate with a root attaches the layout and returns the root. So layout is content_rl
		// itself; beforeBindData clears its click listener for the next bind.
		View layout = inflate(getContext(), R.layout.item_chat_pipi_notice_3, contentRl);
		// findViewById searches this whole view tree. The icon, title and desc ids come from the
		// notice layout just added to content_rl.
		ImageView iconIv = (ImageView)findViewById(R.id.icon);
		iconIv.setImageResource(R.drawable.icon_push_changeowner);
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		titleTv.setText(R.string.push_ownerchange_title);
		titleTv.setTextColor(Color.rgb(0, 217, 216));
		TextView descTv = (TextView)findViewById(R.id.desc_tv);
		descTv.setText(String.format(getContext().getString(R.string.push_ownerchange_desc), terminalName));
		// Returning true consumes the long press, so no click is sent after it.
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * Phone-authorization notice with two forms. An unprocessed message shows
	 * item_chat_pipi_notice_2 with pass and refuse buttons. A processed one shows the read-only
	 * item_chat_pipi_notice_3, with icon, title and colour chosen by whether the request was
	 * granted.
	 */
	private void bindData(final AuthPhone message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		View layout;
		// Example: isProcessed false shows the buttons. After handling, isProcessed true with
		// isauth true shows the granted variant in the teal colour, and isauth false shows the
		// orange refused variant.
		if (message.getIsProcessed()) {
			layout = inflate(getContext(), R.layout.item_chat_pipi_notice_3, contentRl);
			ImageView iconIv = (ImageView)findViewById(R.id.icon);
			TextView titleTv = (TextView)findViewById(R.id.title_tv);
			TextView descTv = (TextView)findViewById(R.id.desc_tv);
			// Both descriptions insert the phone first and then the terminal name, so the string
			// resources must list their placeholders in that order.
			if (message.getIsauth()) {
				iconIv.setImageResource(R.drawable.icon_push_authphone_2);
				titleTv.setText(R.string.push_push_authphone_title_2);
				titleTv.setTextColor(Color.rgb(0, 217, 216));
				descTv.setText(String.format(getContext().getString(R.string.push_push_authphone_desc_2), message.getPhone(), terminalName));
			} else {
				iconIv.setImageResource(R.drawable.icon_push_authphone_3);
				titleTv.setText(R.string.push_push_authphone_title_3);
				titleTv.setTextColor(Color.rgb(255, 163, 0));
				descTv.setText(String.format(getContext().getString(R.string.push_push_authphone_desc_3), message.getPhone(), terminalName));
			}
		} else {
			layout = inflate(getContext(), R.layout.item_chat_pipi_notice_2, contentRl);
			ImageView iconIv = (ImageView)findViewById(R.id.icon);
			TextView titleTv = (TextView)findViewById(R.id.title_tv);
			TextView descTv = (TextView)findViewById(R.id.desc_tv);
			iconIv.setImageResource(R.drawable.icon_push_authphone_1);
			titleTv.setText(R.string.push_push_authphone_title_1);
			titleTv.setTextColor(Color.rgb(255, 163, 105));
			descTv.setText(String.format(getContext().getString(R.string.push_push_authphone_desc_1), message.getPhone(), terminalName));
			// One listener instance serves both buttons. It is built from the message, so whatever
			// handles it has the message that was tapped.
			MessageEventHandler.AuthPhoneClickListener listener = new MessageEventHandler.AuthPhoneClickListener(message);
			findViewById(R.id.pass_tv).setOnClickListener(listener);
			findViewById(R.id.refuse_tv).setOnClickListener(listener);
		}
		// Both forms share this long-press handler. layout is content_rl in either branch because
		// the inflate call is given a root.
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * Thin forwarder that keeps all long-press menus going through MessageEventHandler with the
	 * row's data object.
	 */
	private void showPopWindow(View view, boolean isLeft, Object data) {
		MessageEventHandler.showPopWindow(view, isLeft, data);
	} 
	
	/**
	 * Authorization-passed notice. Unlike the other notices, its description appends the terminal
	 * name to the string resource instead of formatting it in.
	 */
	private void bindData(final AuthPass message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		View layout = inflate(getContext(), R.layout.item_chat_pipi_notice_3, contentRl);
		ImageView iconIv = (ImageView)findViewById(R.id.icon);
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		TextView descTv = (TextView)findViewById(R.id.desc_tv);
		iconIv.setImageResource(R.drawable.icon_push_authpass);
		titleTv.setText(R.string.push_authpass_pass_title);
		titleTv.setTextColor(Color.rgb(0, 217, 216));
		descTv.setText(getContext().getString(R.string.push_authpass_pass_desc) + terminalName);
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * Geofence notice. A notice value of 1 gives the enter variant, and any other value gives the
	 * exit variant. Both use the clickable item_chat_pipi_notice layout and open the detail
	 * screen.
	 */
	private void bindData(final PushFencing message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		View layout = inflate(getContext(), R.layout.item_chat_pipi_notice, contentRl);
		ImageView iconIv = (ImageView)findViewById(R.id.icon);
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		TextView descTv = (TextView)findViewById(R.id.desc_tv);
		if (message.getNotice() == 1) {
			iconIv.setImageResource(R.drawable.icon_push_fencing_in);
			titleTv.setText(R.string.puth_fencing_in_title);
			titleTv.setTextColor(Color.rgb(0, 168, 255));
			// The terminal name fills the first placeholder and the fence name the second.
			descTv.setText(String.format(getContext().getString(R.string.puth_fencing_in_desc), terminalName, message.getFencingname()));
			// The formatted text is captured now, so the detail screen gets exactly what the row
			// displayed.
			final String desc = descTv.getText().toString();
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), MessageDetailActivity_.class);
					intent.putExtra("terminal", terminal);
					intent.putExtra("time", message.getTime());
					// coordinates are stored scaled by 1e6
					intent.putExtra("lat", message.getGaodelat()/1000000.0);
					intent.putExtra("lng", message.getGaodelng()/1000000.0);
					intent.putExtra("fencingid", message.getFencingid());
					// The title and icon are passed as resource ids, not resolved text or images,
					// so the receiving activity must resolve them itself.
					intent.putExtra("title", R.string.puth_fencing_in_title);
					intent.putExtra("icon", R.drawable.icon_push_fencing_in);
					intent.putExtra("text", desc);
					getContext().startActivity(intent);
				}
			});
		} else {
			// Any notice value other than 1, including unexpected ones, is shown as leaving the
			// fence.
			iconIv.setImageResource(R.drawable.icon_push_fencing_out);
			titleTv.setText(R.string.puth_fencing_out_title);
			titleTv.setTextColor(Color.rgb(255, 104, 47));
			descTv.setText(String.format(getContext().getString(R.string.puth_fencing_out_desc), terminalName, message.getFencingname()));
			final String desc = descTv.getText().toString();
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), MessageDetailActivity_.class);
					intent.putExtra("terminal", terminal);
					intent.putExtra("time", message.getTime());
					intent.putExtra("lat", message.getGaodelat()/1000000.0);
					intent.putExtra("lng", message.getGaodelng()/1000000.0);
					intent.putExtra("fencingid", message.getFencingid());
					intent.putExtra("title", R.string.puth_fencing_out_title);
					intent.putExtra("icon", R.drawable.icon_push_fencing_out);
					intent.putExtra("text", desc);
					getContext().startActivity(intent);
				}
			});
		}
		// The long press is attached after either click branch, so both fence variants get the
		// same menu.
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * SOS alert, drawn with the clickable notice layout in the red title colour. A tap opens the
	 * detail screen with the alert's position. Unlike the fence intents, it sends no fencingid.
	 */
	private void bindData(final SosMsg message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		View layout = inflate(getContext(), R.layout.item_chat_pipi_notice, contentRl);
		ImageView iconIv = (ImageView)findViewById(R.id.icon);
		iconIv.setImageResource(R.drawable.icon_push_sos);
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		titleTv.setText(R.string.push_sos_title);
		titleTv.setTextColor(Color.rgb(255, 58, 105));
		TextView descTv = (TextView)findViewById(R.id.desc_tv);
		descTv.setText(String.format(getContext().getString(R.string.push_sos_desc), terminalName));
		final String desc = descTv.getText().toString();
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MessageDetailActivity_.class);
				intent.putExtra("terminal", terminal);
				intent.putExtra("time", message.getTime());
				// Example: a stored latitude of 31230416 becomes 31230416 / 1000000.0 = 31.230416
				// degrees. The .0 makes the division floating-point, so the fraction is kept.
				intent.putExtra("lat", message.getGaodelat()/1000000.0);
				intent.putExtra("lng", message.getGaodelng()/1000000.0);
				intent.putExtra("title", R.string.push_sos_title);
				intent.putExtra("icon", R.drawable.icon_push_sos);
				intent.putExtra("text", desc);
				getContext().startActivity(intent);
			}
		});
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * Detached-device alert. It is built exactly like the SOS binder, with its own icon, title and
	 * description.
	 */
	private void bindData(final IsDetached message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		View layout = inflate(getContext(), R.layout.item_chat_pipi_notice, contentRl);
		ImageView iconIv = (ImageView)findViewById(R.id.icon);
		iconIv.setImageResource(R.drawable.icon_push_detached);
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		titleTv.setText(R.string.push_detached_title);
		titleTv.setTextColor(Color.rgb(255, 58, 105));
		TextView descTv = (TextView)findViewById(R.id.desc_tv);
		descTv.setText(String.format(getContext().getString(R.string.push_detached_desc), terminalName));
		final String desc = descTv.getText().toString();
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MessageDetailActivity_.class);
				intent.putExtra("terminal", terminal);
				intent.putExtra("time", message.getTime());
				intent.putExtra("lat", message.getGaodelat()/1000000.0);
				intent.putExtra("lng", message.getGaodelng()/1000000.0);
				intent.putExtra("title", R.string.push_detached_title);
				intent.putExtra("icon", R.drawable.icon_push_detached);
				intent.putExtra("text", desc);
				getContext().startActivity(intent);
			}
		});
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * Charging notice, display only. It uses item_chat_pipi_notice_3 in the orange colour with no
	 * click handler, so only the long-press menu reacts.
	 */
	private void bindData(final IsChager message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		View layout = inflate(getContext(), R.layout.item_chat_pipi_notice_3, contentRl);
		ImageView iconIv = (ImageView)findViewById(R.id.icon);
		iconIv.setImageResource(R.drawable.icon_push_chager);
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		titleTv.setText(R.string.push_chager_title);
		titleTv.setTextColor(Color.rgb(255, 163, 0));
		TextView descTv = (TextView)findViewById(R.id.desc_tv);
		descTv.setText(String.format(getContext().getString(R.string.push_chager_desc), terminalName));
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * Low-battery notice, display only. It has the same structure and orange colour as the
	 * charging notice, with its own icon and strings.
	 */
	private void bindData(final IsLowbat message) {
		beforeBindData(true, ICON_SYSTEM_MSG, getContext().getString(R.string.system_message), message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		View layout = inflate(getContext(), R.layout.item_chat_pipi_notice_3, contentRl);
		ImageView iconIv = (ImageView)findViewById(R.id.icon);
		iconIv.setImageResource(R.drawable.icon_push_lowbat);
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		titleTv.setText(R.string.push_lowbat_title);
		titleTv.setTextColor(Color.rgb(255, 163, 0));
		TextView descTv = (TextView)findViewById(R.id.desc_tv);
		descTv.setText(String.format(getContext().getString(R.string.push_lowbat_desc), terminalName));
		layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopWindow(v, false, message);
				return true;
			}
		});
	}
	
	/**
	 * Group chat message, placed on the left or right by its isLeft flag, with its own avatar and
	 * sender name. The content area depends first on the send status and then on the media type.
	 */
	private void bindData(GroupChatMessage message) {
		// getTime is epoch milliseconds here and is formatted by the shared dateFormat. The
		// ChatMessage binder receives a ready string instead.
		beforeBindData(message.isLeft, message.icon, message.name, dateFormat.format(new Date(message.getTime())));
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		// status 0: sending, 1: failed (shows retry)
		if (message.getStatus() == 0) {
			int layoutId = message.isLeft ? R.layout.item_chat_loading_left : R.layout.item_chat_loading_right;
			inflate(getContext(), layoutId, contentRl);
		} else if (message.getStatus() == 1) {
			int layoutId = message.isLeft ? R.layout.item_chat_loading_left : R.layout.item_chat_loading_right;
			inflate(getContext(), layoutId, contentRl);
			// The failed state reuses the loading layout. It hides the progress bar and reveals
			// the retry label, instead of inflating a separate layout.
			findViewById(R.id.loading_pb).setVisibility(INVISIBLE);
			View retryTv = findViewById(R.id.retry_tv);
			retryTv.setVisibility(VISIBLE);
			// A voice retries through the voice handler, the others through the image handler.
			retryTv.setOnClickListener(message.getType() == 0 ? new MessageEventHandler.VoiceClickListenerWrapper(message)
					: new MessageEventHandler.ImageClickListenerWrapper(message));
		} else {
			// type 0: voice, 1: image, 2: text
			switch (message.getType()) {
			// layoutId declared in this case is scoped to the whole switch block, so the later
			// cases assign it without redeclaring. Any type other than 0, 1 or 2 leaves content_rl
			// empty.
			case 2:
				int layoutId = message.isLeft ? R.layout.item_chat_left_text : R.layout.item_chat_right_text;
				inflate(getContext(), layoutId, contentRl);
				TextMessageView textView = (TextMessageView)findViewById(R.id.text_view);
				textView.setData(message.getContent());
				textView.setListener(new MessageEventHandler.TextListenerWrapper(message));
				break;
			case 0:
				layoutId = message.isLeft ? R.layout.item_chat_left_voice : R.layout.item_chat_right_voice;
				inflate(getContext(), layoutId, contentRl);
				VoiceMessageView voiceView = (VoiceMessageView)findViewById(R.id.voice_view);
				// For voice, the extra info and the processed flag go to the voice view. How they
				// are displayed is up to VoiceMessageView.
				voiceView.setData(message.getExtraInfo(), message.getIsProcessed());
				voiceView.setListener(new MessageEventHandler.VoiceListenerWrapper(message));
				break;
			case 1:
				layoutId = message.isLeft ? R.layout.item_chat_left_image : R.layout.item_chat_right_image;
				inflate(getContext(), layoutId, contentRl);
				ImageMessageView imageView = (ImageMessageView)findViewById(R.id.image_view);
				// Group images always pass false as the second flag. The ChatMessage binder
				// derives this flag from its extra info instead.
				imageView.setData(message.getContent(), false);
				imageView.setListener(new MessageEventHandler.ImageListenerWrapper(message, message.getContent()));
				break;
			}
		}
	}
	
	/**
	 * One-to-one chat message. Its flow matches the group binder: status 0 shows loading, status 1
	 * shows retry, and any other status shows content by type. Only the time and image flag are
	 * handled differently.
	 */
	private void bindData(ChatMessage message) {
		// The time arrives as a string and is shown without formatting.
		beforeBindData(message.isLeft, message.icon, message.name, message.getTime());
		RelativeLayout contentRl = (RelativeLayout)findViewById(R.id.content_rl);
		contentRl.removeAllViews();
		if (message.getStatus() == 0) {
			int layoutId = message.isLeft ? R.layout.item_chat_loading_left : R.layout.item_chat_loading_right;
			inflate(getContext(), layoutId, contentRl);
		} else if (message.getStatus() == 1) {
			int layoutId = message.isLeft ? R.layout.item_chat_loading_left : R.layout.item_chat_loading_right;
			inflate(getContext(), layoutId, contentRl);
			findViewById(R.id.loading_pb).setVisibility(INVISIBLE);
			View retryTv = findViewById(R.id.retry_tv);
			retryTv.setVisibility(VISIBLE);
			// As in the group binder, a type-0 message retries through the voice wrapper and every
			// other type through the image wrapper.
			retryTv.setOnClickListener(message.getType() == 0 ? new MessageEventHandler.VoiceClickListenerWrapper(message)
					: new MessageEventHandler.ImageClickListenerWrapper(message));
		} else {
			switch (message.getType()) {
			case 2:
				int layoutId = message.isLeft ? R.layout.item_chat_left_text : R.layout.item_chat_right_text;
				inflate(getContext(), layoutId, contentRl);
				TextMessageView textView = (TextMessageView)findViewById(R.id.text_view);
				textView.setData(message.getContent());
				textView.setListener(new MessageEventHandler.TextListenerWrapper(message));
				break;
			case 0:
				layoutId = message.isLeft ? R.layout.item_chat_left_voice : R.layout.item_chat_right_voice;
				inflate(getContext(), layoutId, contentRl);
				VoiceMessageView voiceView = (VoiceMessageView)findViewById(R.id.voice_view);
				voiceView.setData(message.getExtraInfo(), message.getIsProcessed());
				voiceView.setListener(new MessageEventHandler.VoiceListenerWrapper(message));
				break;
			case 1:
				layoutId = message.isLeft ? R.layout.item_chat_left_image : R.layout.item_chat_right_image;
				inflate(getContext(), layoutId, contentRl);
				ImageMessageView imageView = (ImageMessageView)findViewById(R.id.image_view);
				// The second flag is true only when extra info equals 2. Any other value passes
				// false.
				imageView.setData(message.getContent(), message.getExtraInfo() == 2);
				imageView.setListener(new MessageEventHandler.ImageListenerWrapper(message, message.getContent()));
				break;
			}
		}
	}
}
