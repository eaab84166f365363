/*
 * Shows a sleep-timer dialog where a seek bar picks 0 to 120 minutes in steps of five, and reports
 * the choice to a MinutesListener. onCreateDialog builds the dialog, finds its views and starts
 * from the "tiempo" argument. onViewCreated sets the first label and the done button's action. The
 * seek listener keeps minutes and the label in step while the bar moves. The caller must assign
 * listener before the done button is pressed.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldebex.radiosdelariojaargentina.R;

public class TimerDialogFragment extends androidx.fragment.app.DialogFragment {

	public MinutesListener listener;
    public Button doneButton;
    public SeekBar seekBar;

	public interface MinutesListener {
		void onMinutesSelected(int minutes);
	}

    public TextView timeLabel;
    /**
     * Starts at the argument value and, once the bar moves, holds the progress rounded down to a
     * multiple of five.
     */
    public int minutes;

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        // Uses the label and button fields found in onCreateDialog. An argument of 0 shows the off
        // label, and any other value shows it as minutes.
        if (getArguments().getInt("tiempo") == 0) {
            timeLabel.setText("APAGADO");
        } else {
            timeLabel.setText(getArguments().getInt("tiempo") + " minutos");
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the current minutes, which can be an unrounded argument value if the bar
                // was never moved, then closes the dialog.
                listener.onMinutesSelected(minutes);
                dismiss();
            }
        });
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the dialog keeps its default style.
		boolean fullScreen = (getArguments() != null) ? getArguments().getBoolean("fullScreen") : false;
		if (fullScreen) {
			setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder( getActivity() );

		builder.setTitle("Modo de sue\u00f1o");

		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_timer, null);
		builder.setView(v);

        doneButton = v.findViewById(R.id.btnDone);
        timeLabel = v.findViewById(R.id.tv_tiempo);

        seekBar = v.findViewById(R.id.seekBar);
        // The bar spans 0 to 120, read directly as minutes, so it covers up to two hours.
        seekBar.setMax(60*2);

		// This sets the step for key presses only. Touch can land on any value, hence the rounding
		// in onProgressChanged.
		seekBar.incrementProgressBy(5);

		// The change listener is attached after this call, so the label for the initial minutes
		// comes from onViewCreated and their value from the argument here.
		seekBar.setProgress(getArguments().getInt("tiempo"));
		minutes = getArguments().getInt("tiempo");

        seekBar.getProgressDrawable().setColorFilter(
                Color.BLACK, android.graphics.PorterDuff.Mode.SRC_IN);

        seekBar.getThumb().setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.SRC_IN);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
                    // Integer division rounds down, so progress 37 gives 35, and 1 to 4 give 0,
                    // which shows the off label.
                    minutes = (progress / 5)*5;
                    if (minutes == 0) {
                        timeLabel.setText("APAGADO");
                    } else {
                        timeLabel.setText(minutes + " minutos");
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {}

                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        return builder.create();
	}

    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the same timer layout again for the fragment's own view. The buttons and labels
		// used elsewhere come from the layout inflated in onCreateDialog.
		View rootView = inflater.inflate(R.layout.fragment_dialog_timer, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
