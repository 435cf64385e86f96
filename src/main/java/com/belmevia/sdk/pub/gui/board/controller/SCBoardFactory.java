package com.belmevia.sdk.pub.gui.board.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The factory class for SCBoard controller implementations.
 *
 * If you have a custom view that contains Board data, you can create it like
 * this:
 *
 * <pre>
 * public class MyCustomActivity extends SCSimpleExampleActivity {
 *
 * private IBoardController _controller;
 *
 * &#064;Override
 * protected IController onCreateController() {
 * _controller = new SCBoardFactory(getResultDispatcher(), this).create(this);
 * return _controller;
 * }
 * }
 * </pre>
 *
 *
 */
public class SCBoardFactory extends SCBaseFactory<IBoardController> {

	/**
	 * Convenience constructor using the default board controller factory.
	 */
	public SCBoardFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		this(new SCBoardControllerFactory(resultDispatcher, requestListener));
	}

	/**
	 * Accepts any controller factory, so a custom IBoardController implementation can be used.
	 */
	public SCBoardFactory(IControllerFactory<IBoardController> factory) {
		super(factory);
	}

	/**
	 * The board controller needs no extra setup after creation.
	 */
	@Override
	protected void onInitController(IBoardController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The layout comes from the SDK's board view description.
		return C2CallSdk.instance().getVD().board();
	}

}
