package ru.pelraro.android.adman.core.communication.js;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.pelraro.android.adman.core.communication.js.events.JSEvent;

/**
 * Реализация обработки комманд js скрипта баннера
 */
public class JSEventProcessor {
	/**
	 * Handlers per event type, in registration order. A type loses its entry when its last handler
	 * is removed.
	 */
	private HashMap<String, ArrayList<JSEventHandler>> _map = new HashMap<String, ArrayList<JSEventHandler>>();
    
	/**
	 * Ищет обработчики для полученного от баннера события
	 */
	public boolean handleEvent(JSEvent ev){
		String type = ev.getType();
		if(_map.containsKey(type)){
			// Dispatch runs over a copy, so handlers may add or remove handlers while it runs.
			// Handlers added during dispatch miss this event.
			ArrayList<JSEventHandler> setCopy = new ArrayList<JSEventHandler>(_map.get(type));
			for(JSEventHandler cur: setCopy){
				// обработчик мог быть удалён во время обработки события
				ArrayList<JSEventHandler> current = _map.get(type);
				if(current != null && current.contains(cur)){
					cur.handle(ev);
				}
			}
			// True whenever the type had handlers, even if all were removed before running.
			return true;
		}
		return false;
	}
	
	/**
	 * Добавление обрабтчика для типа события
	 */
	public boolean addEventHandler(String type, JSEventHandler handler){
		if(_map.containsKey(type)){
			ArrayList<JSEventHandler> map = _map.get(type);
			if(map.contains(handler)){
				return false;
			}else{
				map.add(handler);
			}
		}else{
			ArrayList<JSEventHandler> map = new ArrayList<JSEventHandler>(); 
			map.add(handler);
			_map.put(type, map);
		}
		return true;
	}
	
	/**
	 * Удаление обработчика для типа события
	 */
	public boolean removeEventHandler(String type, JSEventHandler handler){
		if(_map.containsKey(type)){
			ArrayList<JSEventHandler> map = _map.get(type);
			boolean res = map.remove(handler);
			if(map.isEmpty()){
				_map.remove(type);
			}
			return res;
		}
		return false;
	}
	
	public void clear(){
		// Once the map is cleared, a dispatch in progress skips its remaining handlers.
		for(Map.Entry<String, ArrayList<JSEventHandler>> cur: _map.entrySet()){
			cur.getValue().clear();
		}
		_map.clear();
	}
}
