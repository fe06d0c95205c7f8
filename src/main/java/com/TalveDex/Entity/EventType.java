/*
 * Plain data holder pairing an event label with its occurrence count; both fields are mutable
 * through setters and default to null and zero.
 */
package com.TalveDex.Entity;

public class EventType {
	 private String eventID;//事件label

	 private int eventAmount;//发生次数
	 public int getEventAmount() {
		return eventAmount;
	}
	
	 public EventType(){}
	
	public EventType(String eventID,int eventAmount){
		this.eventID=eventID;
		this.eventAmount=eventAmount;
	}

	public String getEventID() {
		return eventID;
	}
	public void setEventAmount(int eventAmount) {
		this.eventAmount = eventAmount;
	}
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
}
