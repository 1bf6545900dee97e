/*
 * Shows a single legal-notice question text that stays hidden until refreshUI is called with a
 * string resource. refreshUI sets the text and an accessibility description built from the same
 * string, then makes the panel visible. In edit mode the layout is inflated, but the text view is
 * never looked up, so refreshUI does nothing there.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.R;

public class ZmLegelNoticeQuestionPanel extends FrameLayout {

    @Nullable
    private TextView mTvNoticeQuestion;

    public ZmLegelNoticeQuestionPanel(Context context) {
        this( context,  null);
    }

    public ZmLegelNoticeQuestionPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmLegelNoticeQuestionPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // Inflates before the edit-mode check so that previews still show the layout.
        View root = View.inflate(context, R.layout.zm_layout_legal_notice_question, this);
        if(isInEditMode()){
            return;
        }
        mTvNoticeQuestion = root.findViewById(R.id.tvLegalNoticeQuestion);
        setVisibility(View.GONE);
    }


    /**
     * Does nothing if init did not find the text view.
     */
    public void refreshUI(@StringRes int questionResId) {
        if(mTvNoticeQuestion == null){
            return;
        }
        mTvNoticeQuestion.setText(questionResId);

        // The question text is passed as the format argument of the accessibility string, so the
        // description contains the same question.
        mTvNoticeQuestion.setContentDescription(
                getResources().getString(
                        R.string.zm_accessibility_button_99142,
                        getResources().getString(questionResId)
                )
        );
        setVisibility(View.VISIBLE);
    }
}
