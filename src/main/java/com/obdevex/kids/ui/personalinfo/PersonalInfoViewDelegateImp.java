/*
 * Runs the screen that shows and edits a child terminal's personal details: setTerminal copies the
 * Terminal into the views, and each edit method builds its CustomDialog once, keeps it in a field
 * and shows it again on later calls. Confirming a dialog writes the new value into the shared
 * terminal object and its label and sets isEdited. onBackPressed then either emits the edited
 * terminal through subject or finishes the activity. Area codes and the new icon come back through
 * onActivityResult, matched by request code; a cropped image path goes out through iconPathSubject
 * and uploadSuccess shows the result. setTerminal must run before any edit method, because they
 * all read terminal.
 */
package com.obdevex.kids.ui.personalinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.aigestudio.wheelpicker.widgets.WheelHeightPicker;
import com.aigestudio.wheelpicker.widgets.WheelWeightPicker;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.Controller;
import com.obdevex.kids.ui.choosephonearea.ChooseNumAreaActivity;
import com.obdevex.kids.ui.choosephonearea.ChooseNumAreaActivity_;
import com.obdevex.kids.ui.cropimage.CropImageActivity;
import com.obdevex.kids.ui.cropimage.CropImageActivity_;
import com.obdevex.kids.ui.pickphoto.PickPhotoActivity;
import com.obdevex.kids.ui.pickphoto.PickPhotoActivity_;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.ImageUris;
import com.obdevex.kids.view.LoginEditText;
import com.obdevex.kids.view.Title;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mylhyl.zxing.scanner.encode.QREncode;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalInfoViewDelegateImp extends SimpleViewDelegate implements PersonalInfoViewDelegate {

    /**
     * Format patterns with one placeholder that each use fills with terminal.name: the screen
     * title, the relation label and dialog title, the QR dialog title and the number dialog title.
     */
    String titlePattern;
    String relation_pattern;
    String qrcode_text_pattern;
    String pi_num_dialog_pattern;

    Title personalinfo_title;
    SimpleDraweeView pi_image;
    TextView pi_name_default;
    TextView pi_num_default;
    ImageView pi_qrcode_default;
    TextView pi_gender_default;
    TextView pi_birthday_default;
    TextView pi_height_default;
    TextView pi_weight_default;
    TextView pi_relation_left;
    TextView pi_relation_default;

    /**
     * Unit suffixes appended directly to the integer height and weight, e.g. 140 plus cm.
     */
    String cm;
    String kg;

    /**
     * Used to inflate views, build dialogs, start the picker activities for a result and finish
     * the screen.
     */
    BaseActivity context;
    /**
     * The one terminal object that every dialog changes in place; onBackPressed emits this same
     * instance.
     */
    Terminal terminal;
    /**
     * Emits the edited terminal when back is pressed after at least one confirmed change; as a
     * PublishSubject it reaches only subscribers already subscribed at that moment.
     */
    PublishSubject<Terminal> subject = PublishSubject.create();
    /**
     * Emits the file path of a cropped image; the subscriber of onUploadTerminalIcon receives it.
     */
    PublishSubject<String> iconPathSubject = PublishSubject.create();

    /**
     * Set by each confirmed edit and cleared in onBackPressed once the terminal has been emitted,
     * so the next back press finishes the activity unless another edit happens in between.
     */
    boolean isEdited;

    /**
     * Built on first use and reused, so the text field keeps whatever was last typed instead of
     * being reset from terminal.name.
     */
    CustomDialog editNameDialog;

    void editName() {
        if (editNameDialog == null) {
            View view = View.inflate(context, R.layout.nameview, null);
            final LoginEditText ed_name = (LoginEditText) view.findViewById(R.id.ed_name);
            ed_name.setText(terminal.name);
            // Puts the cursor at the end of the name; terminal.name must be non-null here.
            ed_name.setSelection(terminal.name.length());
            editNameDialog = new CustomDialog.Builder(context).setTitle(R.string.pi_name).setCustomView(view).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input shows a toast and returns before dismiss, so
                    // the dialog stays open and nothing is changed.
                    if (TextUtils.isEmpty(ed_name.getText().toString().trim())) {
                        Toast.makeText(context, "请输入有效信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isEdited = true;
                    terminal.name = ed_name.getText().toString().trim();
                    pi_name_default.setText(terminal.name);
                    // The name also appears in the screen title and the relation label, so both
                    // are rebuilt from their patterns here.
                    personalinfo_title.setTitle(String.format(titlePattern, terminal.name));
                    pi_relation_left.setText(String.format(relation_pattern, terminal.name));
                    editNameDialog.dismiss();
                }
            }).build();
        }
        editNameDialog.show();
    }


    CustomDialog editPhoneNumberDialog;

    /**
     * Shows the phone number dialog, building its view once through init_numview; the title is
     * reformatted on every call because the name may have changed since the dialog was built.
     */
    void editNum() {
        if (editPhoneNumberDialog == null) {
            View view = init_numview();

            editPhoneNumberDialog = new CustomDialog.Builder(context).setCustomView(view).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed after this call whether or not the number passed
                    // validation.
                    onPhoneNumberChange();
                    editPhoneNumberDialog.dismiss();
                }
            }).build();
        }
        String title = String.format(pi_num_dialog_pattern, terminal.name);
        editPhoneNumberDialog.updateTitle(title);
        editPhoneNumberDialog.show();
    }

    /**
     * Set by init_numview and read by onPhoneNumberChange and onActivityResult; they are null
     * until editNum has run once.
     */
    TextView area_code_tv1;
    TextView area_code_tv2;
    EditText phone_number_tv1;
    EditText phone_number_tv2;
    CheckedTextView single_check;
    CheckedTextView double_check;

    /**
     * Reads the dialog fields, writes mobile, area code and mobiletype into terminal, and rebuilds
     * the number label as one line per number.
     */
    private void onPhoneNumberChange() {
        String number = phone_number_tv1.getText().toString().trim();

        // The trimmed number must be 2 to 24 characters of any kind: "12" passes, "1" fails with a
        // toast and leaves terminal untouched.
        if (number.matches(".{2,24}")) {
            isEdited = true;
            terminal.mobiletype = 0;
            terminal.mobile = number;
            String codeString;
            // That placeholder label stands for "no area code" and is turned into an empty string.
            if (area_code_tv1.getText().toString().equals("无")) {
                codeString = "";
            } else {
                codeString = area_code_tv1.getText().toString();
            }
            if (!TextUtils.isEmpty(codeString)) {
                // Drops the leading "+" that init_numview and the area chooser put on the label,
                // so "+86" is stored as "86".
                terminal.areacode = codeString.substring(1);
            } else {
                terminal.areacode = "";
            }
            // With no area code the label starts with a single space before the number.
            pi_num_default.setText(codeString + " " + number);
            // The second number is kept only when the double option is checked. mobiletype changes
            // from 0 to 1 only when that number also passes the length check; otherwise it is cleared.
            if (double_check.isChecked()) {
                String number2 = phone_number_tv2.getText().toString().trim();

                if (number2.matches(".{2,24}")) {
                    terminal.mobiletype = 1;
                    terminal.mobile2 = number2;
                    String codeString2;
                    if (area_code_tv2.getText().toString().equals("无")) {
                        codeString2 = "";
                    } else {
                        codeString2 = area_code_tv2.getText().toString();
                    }
                    if (!TextUtils.isEmpty(codeString2)) {
                        terminal.areacode2 = codeString2.substring(1);
                    } else {
                        terminal.areacode2 = "";
                    }
                    // Adds the second number on its own line under the first.
                    pi_num_default.append("\n" + codeString2 + " " + number2);

                } else {
                    terminal.mobile2 = "";
                    terminal.areacode2 = "";
                }
            } else {
                terminal.mobile2 = "";
                terminal.areacode2 = "";
            }
        } else {
            Toast.makeText(context, "请输入有效的信息", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Inflates the number dialog, makes the single and double options behave as a pair, opens the
     * area chooser from either area label, and fills every field from terminal.
     */
    private View init_numview() {
        View view = View.inflate(context, R.layout.numview, null);
        TextView numAtt1 = (TextView) view.findViewById(R.id.num_att1);
        TextView numAtt2 = (TextView) view.findViewById(R.id.num_att2);

        // Each hint gets a red asterisk in front, built as HTML.
        numAtt1.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>" + context.getResources().getString(R.string.num_attention_behind)));
        numAtt2.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>" + context.getResources().getString(R.string.fill_num_behind)));

        // Holds the second-number row; it is visible only while the double option is checked.
        final RelativeLayout num_6_r = (RelativeLayout) view.findViewById(R.id.num_att_6_r);
        single_check = (CheckedTextView) view.findViewById(R.id.single_check);
        double_check = (CheckedTextView) view.findViewById(R.id.double_check);


        single_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already checked does nothing, so one of the two
                // always stays checked.
                if (single_check.isChecked()) {
                    return;
                }
                single_check.setChecked(true);
                double_check.setChecked(false);
                num_6_r.setVisibility(View.GONE);
            }
        });
        double_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (double_check.isChecked()) {
                    return;
                }
                double_check.setChecked(true);
                single_check.setChecked(false);
                num_6_r.setVisibility(View.VISIBLE);
            }
        });


        area_code_tv1 = (TextView) view.findViewById(R.id.num_att5_2);
        phone_number_tv1 = (EditText) view.findViewById(R.id.num_att5_3);

        area_code_tv2 = (TextView) view.findViewById(R.id.num_att6_2);
        phone_number_tv2 = (EditText) view.findViewById(R.id.num_att6_3);


        area_code_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10011 sends the chosen code to the first area label in
                // onActivityResult; the second label uses 10012.
                Intent intent = new Intent(context, ChooseNumAreaActivity_.class);
                intent.putExtra("show_no_area","1");
                context.startActivityForResult(intent, 10011);
            }
        });

        area_code_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseNumAreaActivity_.class);
                intent.putExtra("show_no_area","1");
                context.startActivityForResult(intent, 10012);
            }
        });

        // Double mode is preselected only when a second number is already stored.
        if (TextUtils.isEmpty(terminal.mobile2)) {
            single_check.setChecked(true);
            num_6_r.setVisibility(View.GONE);
        } else {
            double_check.setChecked(true);
        }
        if(!TextUtils.isEmpty(terminal.areacode)){
            // Puts back the "+" that onPhoneNumberChange removed when storing.
            area_code_tv1.setText("+"+terminal.areacode);
        }else{
            area_code_tv1.setText("无");
        }
        if (!TextUtils.isEmpty(terminal.mobile)) {
            phone_number_tv1.setText(terminal.mobile);
            phone_number_tv1.setSelection(terminal.mobile.length());
        }

        // Without a stored second code the label reads "+86" when there is no second number at
        // all, and the no-code placeholder when a second number exists without a code.
        if (!TextUtils.isEmpty(terminal.areacode2)) {
            area_code_tv2.setText("+"+terminal.areacode2);
        } else {
            if(TextUtils.isEmpty(terminal.mobile2)){
                area_code_tv2.setText("+86");
            }else{
                area_code_tv2.setText("无");
            }
        }

        if (!TextUtils.isEmpty(terminal.mobile2)) {
            phone_number_tv2.setText(terminal.mobile2);
            phone_number_tv2.setSelection(terminal.mobile2.length());
        }

        return view;
    }

    CustomDialog qrcodeDialog;

    /**
     * Shows the terminal's imei as text and as a QR bitmap; both are made once, when the dialog is
     * first built.
     */
    void editQRcode() {
        if (qrcodeDialog == null) {
            View view = View.inflate(context, R.layout.pi_qrcodeview, null);

            TextView cidText = (TextView) view.findViewById(R.id.pi_cid_text);
            ImageView qrcodeBig = (ImageView) view.findViewById(R.id.pi_qrcode_big);
            cidText.setText("CID:" + terminal.imei);
            Bitmap bitmap = new QREncode.Builder(context).setColor(Color.BLACK).setContents(terminal.imei).build().encodeAsBitmap();
            // If encoding returns null, the ImageView keeps whatever the layout gives it.
            if (bitmap != null) {
                qrcodeBig.setImageBitmap(bitmap);
            }
            // Built without buttons, so only the title is set on later calls.
            qrcodeDialog = new CustomDialog.Builder(context).setCustomView(view).build();
        }
        String title = String.format(qrcode_text_pattern, terminal.name);
        qrcodeDialog.updateTitle(title);
        qrcodeDialog.show();

    }

    CustomDialog editGenderDialog;

    /**
     * Gender is stored as 1 or 2; any other value leaves both options unchecked when the dialog is
     * first built.
     */
    void editGender() {

        if (editGenderDialog == null) {
            View view = View.inflate(context, R.layout.genderview, null);
            final CheckedTextView manCheckedTextView = (CheckedTextView) view.findViewById(R.id.man);
            final CheckedTextView womanCheckedTextView = (CheckedTextView) view.findViewById(R.id.woman);
            if (1 == terminal.gender) {
                manCheckedTextView.setChecked(true);
            } else if (2 == terminal.gender) {
                womanCheckedTextView.setChecked(true);
            }

            // The two click listeners keep exactly one option checked once the user has picked
            // one.
            manCheckedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manCheckedTextView.setChecked(true);
                    womanCheckedTextView.setChecked(false);
                }
            });
            womanCheckedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manCheckedTextView.setChecked(false);
                    womanCheckedTextView.setChecked(true);
                }
            });

            editGenderDialog = new CustomDialog.Builder(context).setTitle(R.string.pi_gender).setCustomView(view).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If neither option is checked, terminal and isEdited stay unchanged, but the
                    // label is still turned black and the dialog is dismissed.
                    if (manCheckedTextView.isChecked()) {
                        isEdited = true;
                        terminal.gender = 1;
                        pi_gender_default.setText(R.string.man);
                    } else if (womanCheckedTextView.isChecked()) {
                        isEdited = true;
                        terminal.gender = 2;
                        pi_gender_default.setText(R.string.woman);
                    }
                    pi_gender_default.setTextColor(Color.BLACK);
                    // Called after the gender change so that a default icon can be swapped for the
                    // one matching the new gender.
                    updateIcon();
                    editGenderDialog.dismiss();
                }
            }).build();
        }
        editGenderDialog.show();
    }

    CustomDialog editBirthdayDialog;

    /**
     * Builds a date wheel set to the stored birthday, or to year 2000, month 1, day 1 when none is
     * stored, and refuses dates after today.
     */
    void editBirthday() {

        if (editBirthdayDialog == null) {
            final WheelDatePicker wd = new WheelDatePicker(context);
            wd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wd.setVisibleItemCount(3);
            wd.setSelectedItemTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            wd.setItemTextColor(ContextCompat.getColor(context, R.color.lightGray));
            wd.setItemTextSize(DensityUtil.dip2px(context, 30));
            if (!TextUtils.isEmpty(terminal.birthday)) {
                // The stored birthday is expected as three dash-separated integers in year, month,
                // day order; any other shape makes parseInt or the index throw.
                String[] parts = terminal.birthday.split("-");
                wd.setSelectedYear(Integer.parseInt(parts[0]));
                wd.setSelectedMonth(Integer.parseInt(parts[1]));
                wd.setSelectedDay(Integer.parseInt(parts[2]));
            } else {
                wd.setSelectedYear(2000);
                wd.setSelectedMonth(1);
                wd.setSelectedDay(1);
            }
            editBirthdayDialog = new CustomDialog.Builder(context).setTitle(R.string.birthday_default).setCustomView(wd).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picked date and today are both read as "yyyy-MM-dd" strings and compared
                    // through fixed substrings: year at 0–4, month at 5–7, day at 8–10.
                    String currentDate = wd.getCurrentDate();
                    String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // dates are "yyyy-MM-dd", so the year parts compare as text
                    int yearCompare = currentDate.substring(0, 4).compareTo(dateString.substring(0, 4));
                    // Rejects a later year, or the same year with a later month; a same-month pick
                    // falls through to the day check below.
                    if (yearCompare > 0 || (yearCompare == 0 && Integer.valueOf(currentDate.substring(5, 7)) > Integer.valueOf(dateString.substring(5, 7)))) {
                        Toast.makeText(context, "生日不能设置为未来的日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // In the current year and month only the day decides, so picking today is
                    // accepted and picking tomorrow is rejected.
                    if (yearCompare == 0 && Integer.valueOf(currentDate.substring(5, 7)).intValue() == Integer.valueOf(dateString.substring(5, 7)).intValue()) {
                        if (Integer.valueOf(currentDate.substring(8, 10)) > Integer.valueOf(dateString.substring(8, 10))) {
                            Toast.makeText(context, "生日不能设置为未来的日期", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    isEdited = true;
                    terminal.birthday = currentDate;
                    pi_birthday_default.setText(terminal.birthday);
                    pi_birthday_default.setTextColor(Color.parseColor("#666666"));
                    editBirthdayDialog.dismiss();
                }
            }).build();

        }
        editBirthdayDialog.show();
    }

    CustomDialog editHeightDialog;

    /**
     * Height 0 means unset, matching setTerminal, and the wheel then starts at 140.
     */
    void editHeight() {

        if (editHeightDialog == null) {

            final WheelHeightPicker wh = new WheelHeightPicker(context);
            wh.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wh.setItemTextSize(DensityUtil.dip2px(context, 30));
            wh.setVisibleItemCount(3);
            wh.setSelectedItemTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            wh.setItemTextColor(ContextCompat.getColor(context, R.color.lightGray));

            if (terminal.height == 0) {
                wh.setSelectedHeight(140);
            } else {
                wh.setSelectedHeight(terminal.height);
            }

            editHeightDialog = new CustomDialog.Builder(context).setTitle(R.string.height_default).setCustomView(wh).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isEdited = true;
                    // The picked height is stored without a range check here; the picker supplies
                    // the value.
                    terminal.height = wh.getCurrentHeight();
                    pi_height_default.setText(terminal.height + cm);
                    pi_height_default.setTextColor(Color.parseColor("#666666"));
                    editHeightDialog.dismiss();
                }
            }).build();

        }
        editHeightDialog.show();
    }

    CustomDialog editWeightDialog;

    /**
     * Weight 0 means unset, and the wheel then starts at 35.
     */
    void editWeight() {

        if (editWeightDialog == null) {
            final WheelWeightPicker ww = new WheelWeightPicker(context);
            ww.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ww.setItemTextSize(DensityUtil.dip2px(context, 30));
            ww.setVisibleItemCount(3);
            ww.setSelectedItemTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            ww.setItemTextColor(ContextCompat.getColor(context, R.color.lightGray));
            if (terminal.weight == 0) {
                ww.setSelectedWeight(35);
            } else {
                ww.setSelectedWeight(terminal.weight);
            }

            editWeightDialog = new CustomDialog.Builder(context).setTitle(R.string.weight_default).setCustomView(ww).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isEdited = true;
                    terminal.weight = ww.getCurrentWeight();
                    pi_weight_default.setText(terminal.weight + kg);
                    pi_weight_default.setTextColor(Color.parseColor("#666666"));
                    editWeightDialog.dismiss();
                }
            }).build();

        }
        editWeightDialog.show();

    }

    CustomDialog editRelationDialog;

    /**
     * Edits the relation text with the same blank check as the name; terminal.relation must be
     * non-null when the dialog is first built.
     */
    void editRelation() {

        if (editRelationDialog == null) {
            View view = View.inflate(context, R.layout.relationview, null);
            final LoginEditText ed_relation = (LoginEditText) view.findViewById(R.id.ed_relation);
            ed_relation.setText(terminal.relation);
            ed_relation.setSelection(terminal.relation.length());

            editRelationDialog = new CustomDialog.Builder(context).setCustomView(view).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(ed_relation.getText().toString().trim())) {
                        Toast.makeText(context, "请输入有效信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isEdited = true;
                    terminal.relation = ed_relation.getText().toString().trim();
                    pi_relation_default.setText(terminal.relation);
                    editRelationDialog.dismiss();
                }
            }).build();
        }
        // The title is rebuilt on every call because it contains the current name.
        String title = String.format(relation_pattern, terminal.name);
        editRelationDialog.updateTitle(title);
        editRelationDialog.show();
    }


    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
        // The back arrow goes through onBackPressed so that unsaved edits are emitted rather than
        // dropped.
        personalinfo_title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        personalinfo_title.setTitle(String.format(titlePattern, terminal.name));
        pi_image.setImageURI(terminal.icon);
        pi_name_default.setText(terminal.name);
        // "+" is added only when an area code exists; with none the label starts with a space, as
        // in onPhoneNumberChange.
        if (!TextUtils.isEmpty(terminal.areacode)) {
            pi_num_default.setText("+" + terminal.areacode + " " + terminal.mobile);
        } else {
            pi_num_default.setText(terminal.areacode + " " + terminal.mobile);
        }
        // The second number gets its own line only when mobile2 is non-empty.
        if (!TextUtils.isEmpty(terminal.mobile2)) {
            if (!TextUtils.isEmpty(terminal.areacode2)) {
                pi_num_default.append("\n+" + terminal.areacode2 + " " + terminal.mobile2);
            } else {
                pi_num_default.append("\n" + terminal.areacode2 + " " + terminal.mobile2);
            }

        }
        if (terminal.gender == 1) {
            pi_gender_default.setText(R.string.man);
        } else if (terminal.gender == 2) {
            pi_gender_default.setText(R.string.woman);
        } else {
            pi_gender_default.setText("未设置");
            pi_gender_default.setTextColor(Color.RED);
        }
        if (TextUtils.isEmpty(terminal.birthday)) {
            pi_birthday_default.setText("未设置");
            pi_birthday_default.setTextColor(Color.RED);
        } else {
            pi_birthday_default.setText(terminal.birthday);
        }
        if (terminal.height == 0) {
            pi_height_default.setText("未设置");
            pi_height_default.setTextColor(Color.RED);
        } else {
            pi_height_default.setText(terminal.height + cm);
        }
        if (terminal.weight == 0) {
            pi_weight_default.setText("未设置");
            pi_weight_default.setTextColor(Color.RED);
        } else {
            pi_weight_default.setText(terminal.weight + kg);
        }
        pi_relation_left.setText(String.format(relation_pattern, terminal.name));
        pi_relation_default.setText(terminal.relation);
    }

    /**
     * Starts the icon flow: pick a photo (with camera capture offered) under request 12345, then
     * crop it under 555, both handled in onActivityResult.
     */
    void editImage() {
        Intent intent = new Intent(context, PickPhotoActivity_.class);
        intent.putExtra("show_capture", true);
        context.startActivityForResult(intent, 12345);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An area result is matched by result code alone, and the request code only decides which
        // label gets the new code, for example 10012 updates the second label.
        if (ChooseNumAreaActivity.RESULT_AREA == resultCode) {
            String codeString = data.getStringExtra("number");
            if (10011 == requestCode) {
                area_code_tv1.setText(codeString);
            } else if (10012 == requestCode) {
                area_code_tv2.setText(codeString);
            }
        } else if (requestCode == 12345 && resultCode == PickPhotoActivity.RESULT_PHOTO) {
            String photo_path = data.getStringExtra("photo_path");
            Intent intent = new Intent(context, CropImageActivity_.class);
            intent.putExtra("path", photo_path);
            context.startActivityForResult(intent, 555);
        } else if (requestCode == 555 && resultCode == CropImageActivity.RESULT_CROPPED) {
            // The cropped path is handed to whoever subscribed to onUploadTerminalIcon; the view
            // is updated later in uploadSuccess.
            iconPathSubject.onNext(data.getStringExtra("cropped_image_path"));
        }
    }

    @Override
    public Observable<Terminal> updateTerminalInfo() {
        return subject;
    }

    @Override
    public void onBackPressed() {
        if (isEdited) {
            isEdited = false;
            subject.onNext(terminal);
        } else {
            context.finish();
        }

    }

    @Override
    public Observable<String> onUploadTerminalIcon() {
        return iconPathSubject;
    }

    @Override
    public void uploadSuccess(Uri uri) {
        Fresco.getImagePipeline().evictFromCache(uri);
        pi_image.setImageURI(uri);
    }

    /**
     * Only an icon whose URI starts with "res:" is replaced, with a resource chosen by
     * Controller.getDefaultIcon from imei and gender; any other icon stays as it is.
     */
    private void updateIcon() {
        if (terminal.icon.toString().startsWith("res:")) {
            int res = Controller.getDefaultIcon(terminal.imei, terminal.gender);
            terminal.icon = ImageUris.getResUri(res);
            pi_image.setImageURI(terminal.icon);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personalinfo;
    }
}
