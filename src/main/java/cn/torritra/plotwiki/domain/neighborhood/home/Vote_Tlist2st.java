/*
 * Carries one vote as a mutable holder: the number of options, option ids, option texts and
 * per-option tallies as lists, start and end times as strings, a single/multiple choice flag, a
 * state value and two totals. Each getter returns its field and each setter overwrites it, with no
 * checks or derived values, so keeping choiceCount and totalCount consistent with the lists is up
 * to whoever fills the object.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import java.util.List;

public class Vote_Tlist2st {
	private int choiceCount;        //选择计数
	/**
	 * The list setters store the caller's list itself rather than a copy, so later changes to that
	 * list show through the getters; a list never set reads as null.
	 */
	private List<Integer> choiceId;    //选择ID
	private List<String> choiceName; //选择文字
	private String endTime;		  //结束时间
	private boolean isSingle;         //是否单选  false为多选
	private String startTime;    //开始时间
	private int state;
	private int totalCount;
	private int totalMan;
	private List<Integer> voteCount;    //选择选项计数
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<Integer> getChoiceId() {
		return choiceId;
	}
	public void setChoiceId(List<Integer> choiceId) {
		this.choiceId = choiceId;
	}
	public int getTotalMan() {
		return totalMan;
	}
	public void setTotalMan(int totalMan) {
		this.totalMan = totalMan;
	}
	public List<String> getChoiceName() {
		return choiceName;
	}
	public void setChoiceName(List<String> choiceName) {
		this.choiceName = choiceName;
	}
	public boolean isSingle() {
		return isSingle;
	}
	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public int getChoiceCount() {
		return choiceCount;
	}
	public void setChoiceCount(int choiceCount) {
		this.choiceCount = choiceCount;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public List<Integer> getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(List<Integer> voteCount) {
		this.voteCount = voteCount;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

}
