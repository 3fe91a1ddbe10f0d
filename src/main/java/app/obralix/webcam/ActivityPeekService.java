package app.obralix.webcam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.FlagPair;
import app.core.IntHolder;
import app.core.ToggleFlags;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;

/**
 * Fullscreen view of a live peek stream. Controls auto-hide after three seconds, a tap toggles
 * them, pinch zooms and a one-finger drag pans. Commands go out as IntHolder codes on the default
 * EventBus.
 */
public class ActivityPeekService extends AppCompatActivity {

	//
    // Logging
	//
    public static final String TAG = ActivityPeekService.class.getSimpleName();
    /**
     * Shared across instances, so every lifecycle exit must remove this activity's runnables or
     * they fire on a finished activity.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    //
	// Video conferencing rendering interface
    //
    public final EglBase eglBase = EglBase.create();
	public FrameLayout callFragmentContainer;
	public SurfaceViewRenderer videoView;

    //
    // Buttons
    //
    public ImageButton micButton, soundButton, recordingButton;
    public ImageView recordingIndicator;

    //
    // UI state
    //
    public boolean resumed = false;
    public boolean controlsVisible = true;
	/**
	 * The sound and mic flags are overwritten by ToggleFlags events, so they mirror the remote
	 * side rather than being the only source of truth.
	 */
	public boolean soundOn = true, micOn = true, recording = false;

    //
    // Fullscreen video drag and zoom state
    //
    public boolean dragEnabled;
    public float lastRawX, lastRawY;
    /**
     * The scale is clamped to [minScale, maxScale]. Two pinch steps of 1.5 give 2.25, and a third
     * would give 3.375, which is clamped to 2.5.
     */
    public float scaleFactor = 1.0f, minScale = 1.0f, maxScale = 2.5f;
    public boolean zoomed = false;

    /**
	 * Simple tap handler
	 */
	public static class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Returning true makes the detector report every completed single tap, which the touch
			// listener uses to toggle the controls.
			return true;
		}
	}

    /**
	 * Runs when controls should auto-hide after delay
	 */
	public final Runnable hideControlsTask = new Runnable() {
        @Override public void run() {
	        // The flag check means posting this repeatedly is harmless and never hides an already
	        // hidden container twice.
	        if (controlsVisible) {
	            controlsVisible = false;
				callFragmentContainer.setVisibility(View.GONE);
	        }
        }
    };

    /**
     * Blink recording
     */
    public final Runnable blinkTask = new Runnable() {
        @Override public void run() {
        	blinkRecordingIndicator();
        }
    };

	/**
	 * Schedule auto-hide of controls
	 */
	public final void scheduleHideControls() {
        // Removing first restarts the three-second countdown instead of stacking several hide
        // tasks.
        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.postDelayed(hideControlsTask, 3000);
    }

    /**
	 * Runs on blinking interval
	 */
	public final void blinkRecordingIndicator() {

    	// Stops the blink loop once paused, because onPause clears callbacks and a late run must
    	// not reschedule.
    	if (!resumed) {
    		return;
		}

		if (recording) {
			// Rescheduling before toggling keeps a one-second period; each run flips visibility,
			// so a full on/off cycle takes two seconds.
			mainHandler.postDelayed(blinkTask, 1000);
			if (!resumed) {
				return;
			}
			if (recordingIndicator.isShown()) {
				recordingIndicator.setVisibility(View.GONE);
			} else {
				recordingIndicator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Toggle recording
	 */
	public final void toggleRecording() {

    	// The state flips before the event is posted, so handlers of code 4 see the change as
    	// already requested.
    	recording = !recording;
    	EventBus.getDefault().post(new IntHolder(4));

    	if (recording) {
			// Starts the self-rescheduling blink. Calling this twice while recording would run two
			// interleaved loops.
			blinkRecordingIndicator();
		} else {
    		// Both the pending blink and the visible indicator must be cleared, or a stale run
    		// could show it again.
    		mainHandler.removeCallbacks(blinkTask);
			recordingIndicator.setVisibility(View.GONE);
		}
		scheduleHideControls();
	}

    /**
	 * Update the three button icons on screen
	 */
	public final void updateButtonIcons() {
        // Each icon shows the action a press would take, so an active state shows the "off"
        // drawable.
        soundButton.setBackgroundResource(soundOn ? R.drawable.sound_off : R.drawable.sound_on);
        micButton.setBackgroundResource(micOn ? R.drawable.mic_off : R.drawable.mic_on);
        recordingButton.setBackgroundResource(recording ? R.drawable.recording_stop : R.drawable.recording_on);
	}

	/**
	 * Handle mic and sound state update
	 *
	 * @param event The new state
	 */
    @Subscribe (threadMode=ThreadMode.MAIN)
    public void onActivityCommand(ToggleFlags event) {

    	// The remote camera flag asks for the controls to be hidden immediately, ahead of the usual
    	// timeout.
    	if (event.remoteCameraOn) {
    		// Hide the controls
			mainHandler.post(hideControlsTask);
		}

		micOn = event.micOn;
    	soundOn = event.soundOn;
    	updateButtonIcons();
	}

	/**
	 * Handle back button press from user
	 */
    @Override public void onBackPressed() {
		// Just push view to background
		moveTaskToBack(true);
	}

    /**
     * Initialize activity
     *
     * @param savedInstanceState Bundle possibly containing saved state
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_peek_service);

        //
		// Video view
		//
        videoView = findViewById(R.id.fullscreen_video_view);

        // A layout without the video view skips all touch and render setup, and later code
        // null-checks videoView.
        if (videoView != null) {

            // Touch listener: tap to toggle controls, drag/pinch for zoom/pan
            final GestureDetector tapDetector = new GestureDetector(this, new SingleTapListener());
            final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener());
            videoView.setOnTouchListener(new View.OnTouchListener() {

				@Override public boolean onTouch(View view, MotionEvent motionEvent) {
					// The scale detector sees every event first, so pinches are tracked even when
					// the tap detector consumes the event.
					scaleDetector.onTouchEvent(motionEvent);
					if (tapDetector.onTouchEvent(motionEvent)) {
						// it was a single tap
						if (!resumed) {
							return true;
						}
						if (controlsVisible) {
							// Cancel the pending auto-hide so it does not fire after the user has
							// already hidden the controls.
							mainHandler.removeCallbacks(hideControlsTask);
							callFragmentContainer.setVisibility(View.GONE);
						} else {
							callFragmentContainer.setVisibility(View.VISIBLE);
							scheduleHideControls();
						}
						controlsVisible = !controlsVisible;
						return true;
					}
                    // A second finger disables panning until every finger lifts, so the end of a
                    // pinch does not jump the view.
                    if (motionEvent.getPointerCount() > 1) {
                        dragEnabled = false;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						dragEnabled = true;
                    }
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							lastRawX = motionEvent.getRawX();
							lastRawY = motionEvent.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:
						    if (dragEnabled) {
								float rawX = motionEvent.getRawX();
								float rawY = motionEvent.getRawY();
								// The Y delta is inverted (last minus current), so the render
								// thread's vertical axis points up.
								videoView.zoom.moveBy(rawX - lastRawX, lastRawY - rawY);
								lastRawX = rawX;
								lastRawY = rawY;
							}
							break;
					    default:
							break;
					}
					return true;
				}
            });

            // initialization
            videoView.init(eglBase.getEglBaseContext(), null);
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            videoView.setEnableHardwareScaler(false);
            videoView.setMirror(false);
        }

		//
		// Recording indicator
		//
		recordingIndicator = findViewById(R.id.recording);
		recordingIndicator.setVisibility(View.GONE);

		//
		// Controls
		//
		callFragmentContainer = findViewById(R.id.call_fragment_container);

		//
		// Stop peek action
		//
		ImageButton disconnectButton = findViewById(R.id.button_peek_disconnect);
		// Code 9 asks to stop the peek before this screen closes.
		disconnectButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				EventBus.getDefault().post(new IntHolder(9));
				finish();
			}
		});

		//
		// Camera switch
		//
		ImageButton cameraSwitchButton = findViewById(R.id.button_peek_switch_camera);
		cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				EventBus.getDefault().post(new IntHolder(8));
				scheduleHideControls();
			}
		});

		//
		// Sound switch
		//
		soundButton = findViewById(R.id.button_peek_toggle_sound);
		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				soundOn = !soundOn;
				EventBus.getDefault().post(new IntHolder(3));
				scheduleHideControls();
				updateButtonIcons();
			}
		});

		//
		// Recording switch
		//
		recordingButton = findViewById(R.id.button_peek_toggle_recording);
		recordingButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				toggleRecording();
				updateButtonIcons();
			}
		});

		//
		// Mic switch
		//
		micButton = findViewById(R.id.button_peek_switch_mic);
		micButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				micOn = !micOn;
				EventBus.getDefault().post(new IntHolder(5));
				scheduleHideControls();
				updateButtonIcons();
			}
		});
    }

    /**
     * The stream target is cleared before the renderer is released, so frames never reach a
     * released view.
     */
    @Override public void onDestroy() {
		super.onDestroy();

        // Detach the video view
        App.peekVideoSink.setTarget(null);

        // Video view cleanup
        if (videoView != null) {
            videoView.release();
            videoView = null;
		}
        eglBase.release();

        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.removeCallbacks(blinkTask);
    }

	/**
	 * Handle onPause
	 */
    @Override public void onPause() {

		// Code 2 is posted before unregistering, while this activity still counts as active.
		EventBus.getDefault().post(new IntHolder(2));

		// Detach the video view
        App.peekVideoSink.setTarget(null);

		// Stop any recording
		if (recording) {
        	toggleRecording();
        	updateButtonIcons();
        }

		// App not visible - don't listen to events
		EventBus.getDefault().unregister(this);
        resumed = false;
        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.removeCallbacks(blinkTask);
		super.onPause();
    }

	/**
	 * Handle peek service state event
	 *
	 * @param event The peek service state
	 */
    @Subscribe (threadMode=ThreadMode.MAIN)
	public void onPeekServiceStateEvent(FlagPair event) {
    	if (!event.running) {
    		// Peek service no longer running - close activity
			finish();
		} else if (event.newConnection) {
			EventBus.getDefault().post(new IntHolder(1));
		}
	}

	/**
	 * Handle onResume
	 */
	@Override public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);

		// Peeking and motion detection exclude each other, so the screen closes if detection is
		// running.
		if (!App.isMotionDetectionStale()) {
    		finish();
		} else {
			EventBus.getDefault().post(new IntHolder(1));

			// Attach the video view
			App.peekVideoSink.setTarget(videoView);

			// Hide the controls
            mainHandler.post(hideControlsTask);
        }
		// Set even on the finish path, so onPause still performs its matching cleanup.
		resumed = true;
	}

    /**
     * Pinch-to-zoom handler - scale/pan fullscreen view and sync zoom state
     */
    public class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override public boolean onScale(ScaleGestureDetector detector) {

			// update current scale factor
			scaleFactor *= detector.getScaleFactor();

			// clamp within bounds
			scaleFactor = Math.max(minScale, Math.min(scaleFactor, maxScale));

			// apply scale factor to the render thread
            if (videoView != null) {
                videoView.zoom.scale = scaleFactor;
				// Returning to 1.0 resets the pan offsets so the unzoomed view is centered again.
				if (videoView.zoom.scale == 1.0f) {
					videoView.zoom.offsetX = 0.0f;
					videoView.zoom.offsetY = 0.0f;
				}
                // inform other components when zoom state toggles
                if (videoView.zoom.scale > minScale) {
                    if (!zoomed) {
                        zoomed = true;
                        EventBus.getDefault().post(new IntHolder(6));
                    }
				} else {
                    if (zoomed) {
                        zoomed = false;
                        EventBus.getDefault().post(new IntHolder(7));
                    }
				}
			}
			return true;
		}
	}

    /**
     * Handle socket messages
     *
     * @param event The socket message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketMessage(PojoResponseMessage event) {}
}
