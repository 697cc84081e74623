/*
 * Empty Model subclass that adds no fields of its own.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class InterestedModel extends Model {
}
