/*
 * Dispatches banner script events to handlers registered under the event's type string. Each type
 * keeps its handlers in insertion order without duplicates, and a type whose list becomes empty is
 * removed, so a key present in the map always has at least one handler.
 */
package ru.pelraro.android.adman.core.communication.js;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.pelraro.android.adman.core.communication.js.events.JSEvent;

/**
 * Реализация обработки комманд js скрипта баннера
 */
public class JSEventProcessor {
	private HashMap<String, ArrayList<JSEventHandler>> handlersByType = new HashMap<String, ArrayList<JSEventHandler>>();
    
	/**
	 * Ищет обработчики для полученного от баннера события
	 */
	public boolean handleEvent(JSEvent ev){
		String type = ev.getType();
		if(handlersByType.containsKey(type)){
			// Iterating a copy lets handlers add or remove handlers while an event is being
			// dispatched; handlers added during dispatch are not called for this event.
			ArrayList<JSEventHandler> handlersCopy = new ArrayList<JSEventHandler>(handlersByType.get(type));
			for(JSEventHandler cur: handlersCopy){
				// обработчик мог быть удалён во время обработки события
				ArrayList<JSEventHandler> current = handlersByType.get(type);
				if(current != null && current.contains(cur)){
					cur.handle(ev);
				}
			}
			// True only means the type had handlers registered, not that any of them ran.
			return true;
		}
		return false;
	}
	
	/**
	 * Добавление обрабтчика для типа события
	 */
	public boolean addEventHandler(String type, JSEventHandler handler){
		if(handlersByType.containsKey(type)){
			ArrayList<JSEventHandler> handlers = handlersByType.get(type);
			// Duplicates are found with equals, and adding one again returns false without
			// changing the order.
			if(handlers.contains(handler)){
				return false;
			}else{
				handlers.add(handler);
			}
		}else{
			ArrayList<JSEventHandler> handlers = new ArrayList<JSEventHandler>(); 
			handlers.add(handler);
			handlersByType.put(type, handlers);
		}
		return true;
	}
	
	/**
	 * Удаление обработчика для типа события
	 */
	public boolean removeEventHandler(String type, JSEventHandler handler){
		if(handlersByType.containsKey(type)){
			ArrayList<JSEventHandler> handlers = handlersByType.get(type);
			boolean res = handlers.remove(handler);
			// Dropping the empty list makes handleEvent return false for this type.
			if(handlers.isEmpty()){
				handlersByType.remove(type);
			}
			return res;
		}
		return false;
	}
	
	public void clear(){
		for(Map.Entry<String, ArrayList<JSEventHandler>> cur: handlersByType.entrySet()){
			cur.getValue().clear();
		}
		// If called from inside a handler, the lookup in handleEvent then returns null, so the
		// remaining handlers for that event are skipped.
		handlersByType.clear();
	}
}
