/*
 * Serializable pair of question id and question text strings.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

public class Question implements Serializable {

	private static final long serialVersionUID = 1L;
	public String QuestionId;
	public String Question;

}
