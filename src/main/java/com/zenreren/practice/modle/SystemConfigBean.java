package com.zenreren.practice.modle;

/**
 * One type and value pair; value is a string whatever type it describes.
 */
public class SystemConfigBean {
		public String type;
		public String value;
}
