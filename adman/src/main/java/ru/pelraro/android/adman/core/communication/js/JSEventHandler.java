package ru.pelraro.android.adman.core.communication.js;

import ru.pelraro.android.adman.core.communication.js.events.JSEvent;

/**
 * Интерфейс обработчика комманд из JS скрипта баннера
 */
public interface JSEventHandler {
	
	/**
	 * Called for each event whose type this handler is registered for.
	 */
	public void handle(JSEvent e);


}
