/*
 * Provides four dialogs on the same layout, each built by its own constructor. They are a main
 * menu with no close action; a screen of app name, build date and contact lines; a prompt whose
 * buttons can enable Feature.RATE; and a short dialog with a single market button. Buttons that
 * need a URL are added, or enabled, only when that URL is non-null and canOpenUrl accepts it. Each
 * menu action looks the controller up again from the context when it runs.
 */
package com.brasaren.android.jamaican;

import java.util.Arrays;

/**
 * A start dialog.
 */
public class StartScreen extends DialogLayout {
	/**
	 * Passes a null close listener, unlike the public constructors, which assert a non-null one.
	 */
	StartScreen(DialogActivity context) {
		super(context, null);
		GameController appState =
    		((GameController) ((DialogActivity) getContext()).appState);
		addTitle(appState.getString(appState.titleId));
		
		String str = appState.getString(
    			3010);
    	// The first entry is placed with addButtonAt and insets from insetsForSize, not with a
    	// spacing type like the buttons after it.
    	super.addButtonAt(
    			super.insetsForSize(
						200),
				() -> {
					((GameController) ((DialogActivity) getContext()).appState)
							.showScreen(
							Screen.NEW_GAME);
				}, null,
				str);
		addButton(SpacingType.DOUBLE_SPACE,
				() -> {
					((GameController) ((DialogActivity) getContext()).appState).showScreen(
							Screen.TRAINING_BOARD);
		}, null,
				appState.getString(
        				3110));
		
    	str = appState.getString(
				3111);
    	this.addButton(SpacingType.DOUBLE_SPACE,
    			() -> {
							GameController controller =
									(GameController) ((DialogActivity) getContext()).appState;
							// The statistics screen is opened only when loadGameHistory returns
							// non-null; otherwise FATAL_ERROR is shown.
							controller.showScreen(
					(controller.loadGameHistory() == null)
      			? Screen.FATAL_ERROR : Screen.STATISTICS);
    			},
    			null, str);

    	str = appState.getString(
				3013);
    	this.addButton(SpacingType.DOUBLE_SPACE,
    			() -> {
				// The leaderboard needs a registered user id, and without one the user is sent to
				// the registration screen first.
				if (((GameController) ((DialogActivity) getContext()).appState)
							.gameRecord.hasUserId()) {
						((GameController) ((DialogActivity) getContext()).appState)
								.openLeaderboard();
    			} else {
						((GameController) ((DialogActivity) getContext()).appState).
								showScreen(Screen.REGISTRATION);
    			}
    		},
    			null, str);

        // Two icon-only action buttons share the last row.
        this.addButtons(null, Arrays.asList(
        this.createActionButton(() -> {
					((GameController) ((DialogActivity) getContext()).appState).showScreen(
							Screen.SETTINGS);
        }, context.getImage(
    		1476)),
    	this.createActionButton(() -> {
					((GameController) ((DialogActivity) getContext()).appState).showScreen(
							Screen.ABOUT);
        }, context.getImage(
    		1450))));
}

	/**
	 * Every label pairs a localized prefix with its value, joined by one space.
	 */
	public StartScreen(
    DialogActivity context, ActivityInitializer onClose,
		String appName, String buildDate) {
		super(context, onClose);
		Assertions.checkNotNull(onClose);
		AppSettings session = ((DialogActivity) getContext()).appState;
		this.addTitle(session.getString(
				2120));
		this.addCenteredLabel(SpacingType.TOP, session.getString(
    			2121));
		this.addLabel(SpacingType.DOUBLE_SPACE, session.getString(
    			2122) + ' ' + appName);
		this.addLabel(SpacingType.RELATED, session.getString(
    			2123) + ' ' + buildDate);
		this.addLabel(SpacingType.RELATED, session.getString(
    			2124) + ' ' + session.getString(
    			2125));
		this.addLabel(SpacingType.RELATED, session.getString(
    			2126) + " http://draughtsapp.example");
		this.addLabel(SpacingType.RELATED, session.getString(
    			2127) + " support@draughtsapp.example");

		// The privacy button is left out entirely when that URL cannot be opened.
		if (((DialogActivity) getContext()).canOpenUrl(OpenPrivacyPolicyAction.PRIVACY_URL)) {
		this.addButton(SpacingType.BUTTONS,
				new OpenPrivacyPolicyAction(this),
			null, session.getString(
    			3051));
		}
		// getMarketUrl is checked for null before it is passed to canOpenUrl.
		if (AdConfig.getMarketUrl() != null
			&& (((DialogActivity) getContext()).canOpenUrl(
				AdConfig.getMarketUrl()))) {
			this.addButton(SpacingType.DOUBLE_SPACE,
				new ContextRunnable(this),
				null, session.getString(
				3050));
		}
	}

	/**
	 * Constructor.
	 */
	public StartScreen(
    	DialogActivity context, ActivityInitializer onClose,
			String tag) {
		super(context, onClose);
		Assertions.checkNotNull(onClose);
		Assertions.checkNotNull(tag);

		AppSettings appState = ((DialogActivity) getContext()).appState;
		this.addTitle(appState.getString(
				3000));

		this.addSmallLabel(SpacingType.TOP,
				tag);
		this.addSmallLabel(SpacingType.UNRELATED,
    		appState.getString(
				3020));

		// This button is always added but disabled when there is no openable market URL.
		// Feature.RATE is enabled before the URL is opened.
		this.addButton(SpacingType.BUTTONS, () -> {
			((DialogActivity) getContext()).appState
				.enableFeature(Feature.RATE);
			((DialogActivity) getContext()).openUrl(
				AdConfig.getMarketUrl());
			},
			null, appState.getString(
				3022))
			.setEnabled(AdConfig.getMarketUrl() != null
					&& (((DialogActivity) getContext()).canOpenUrl(AdConfig.getMarketUrl())));
		// This button and the next both run onClose, but only the next one enables Feature.RATE
		// first.
		this.addButton(SpacingType.DOUBLE_SPACE, () -> {
				onClose.apply(((DialogActivity) getContext()));
				},
				null, appState.getString(
				3023));
		this.addButton(SpacingType.DOUBLE_SPACE, () -> {
				((DialogActivity) getContext()).appState
					.enableFeature(Feature.RATE);
				onClose.apply(((DialogActivity) getContext()));
				},
				null, appState.getString(
				3024));
	}

	/**
	 * Constructor.
	 */
	public StartScreen(DialogActivity context, ActivityInitializer onClose) {
		super(context, onClose);
    	AppSettings session = ((DialogActivity) getContext()).appState;
		addTitle(session.getString(
				2740));
    	addSmallLabel(SpacingType.TOP, session.getString(
    			3027));

		// With no openable market URL the dialog shows only its title and text.
		if (AdConfig.getMarketUrl() != null
			&& (((DialogActivity) getContext()).canOpenUrl(
				AdConfig.getMarketUrl()))) {
			addButton(SpacingType.BUTTONS, new ContextRunnable(
				this),
				null, session.getString(
				3025));
		}
	}
}
