/*
 * Evaluates an arithmetic statement held in an Editable and returns the result as text. doWork
 * scans the characters once. It collects number characters into a buffer and treats every other
 * character as an operator that inserts a CalTree node, so multiply and divide nodes sit below
 * plus and minus nodes, and equal levels group left to right. calValue then folds the tree
 * recursively.
 */
package com.welrozo.spep.util;

import android.text.Editable;

public class Calculator
{
	Editable statement  = null;
	
	public Calculator(Editable inStatement)
	{
		statement = inStatement;
	}
	
	public String doWork()
	{
		StringBuilder buf = new StringBuilder();
		
		CalTree root = new CalTree();
		CalTree workingNode = root;
		CalTree valueNode = null;
		
		for(int i = 0; i < statement.length(); i++)
		{
			char ch = statement.charAt(i);
			
			// ASCII '-' is kept as part of a number (a sign or exponent sign, as in 1.5E-3);
			// subtraction is only the full-width '－'.
			if(Character.isDigit(ch) || ch == '.' || ch == 'E' || ch == '-')
			{
				buf.append(ch);
			}
			else
			{
				if(workingNode.leftCal == null)
				{
					valueNode = new CalTree();
					
					valueNode.type = 1;
					// Every operator must follow a number: with an empty buffer, Double.valueOf
					// throws NumberFormatException, which doWork does not catch.
					valueNode.value = Double.valueOf(buf.toString());
					
					workingNode.leftCal = valueNode;
					
					if(workingNode.type == -1)
					{
						workingNode.type = 0;
						workingNode.op = ch;
					}				
				}
				else if(workingNode.rightCal == null)
				{
					valueNode = new CalTree();

					valueNode.type = 1;
					valueNode.value = Double.valueOf(buf.toString());
					
					workingNode.rightCal = valueNode;
					
					if(workingNode.type == -1)
					{
						workingNode.type = 0;
						workingNode.op = ch;
					}		
					else
					{
						// Higher precedence takes the right operand: for 2＋3×4, a × node takes 3
						// as its left child and becomes the right child of ＋, giving 2+(3×4)=14.
						if(getOPLevel(workingNode.op) < getOPLevel(ch))
						{
							CalTree midNode = new CalTree();
							midNode.type = 0;
							midNode.op = ch;
							
							midNode.parent = workingNode;
							
							midNode.leftCal = workingNode.rightCal;
							
							workingNode.rightCal = midNode;
							
							workingNode = midNode;
						}
						else
						{
							// new Node On TOP
							while(workingNode.parent != null && getOPLevel(workingNode.parent.op) >= getOPLevel(ch))
								workingNode = workingNode.parent;
							// After climbing past ancestors of equal or higher level, the new node
							// adopts that subtree as its left child. For 2＋3×4－1, the climb
							// reaches ＋, so the result is (2+12)-1=13.
							CalTree newNode = new CalTree();
							
							newNode.type = 0;
							newNode.op = ch;
							
							newNode.leftCal = workingNode;
							newNode.parent = workingNode.parent;
							workingNode.parent = newNode;
							
							workingNode = newNode;
							
							// A new node with a parent takes over the climbed node's place as that
							// parent's right child.
							if(newNode.parent == null)
								root = newNode;
							else
								newNode.parent.rightCal = newNode;
						}
					}											
				}
				else
				{
					// Both operands are already set here, so a higher-precedence operator again
					// pushes a node under the right child; otherwise a new node above workingNode
					// becomes the root.
					if(getOPLevel(workingNode.op) < getOPLevel(ch))
					{
						CalTree midNode = new CalTree();
						midNode.type = 0;
						midNode.op = ch;
						
						midNode.parent = workingNode;
						
						midNode.leftCal = workingNode.rightCal;
						
						workingNode.rightCal = midNode;
						
						workingNode = midNode;
					}
					else
					{
						// new Node On TOP
						CalTree newNode = new CalTree();
						
						newNode.type = 0;
						newNode.op = ch;
						
						newNode.leftCal = workingNode;
						workingNode.parent = newNode;
						
						workingNode = newNode;
						
						root = newNode;
					}
				}
				
				buf = new StringBuilder();
			}
		}
		
		// The last number is attached only if a right slot is free; a statement ending in an
		// operator leaves buf empty and adds nothing.
		if(!buf.toString().equals("") && workingNode.rightCal == null)
		{
			valueNode = new CalTree();
			
			valueNode.type = 1;
			valueNode.value = Double.valueOf(buf.toString());
			
			workingNode.rightCal = valueNode;
		}
		
		double dResult = calValue(root);
		
		// 나머지가 있을경우에는 자연수가 아닌값이 부여된다.
		if((dResult % 1) == 0 && (dResult < Integer.MAX_VALUE) && (dResult > Integer.MIN_VALUE))
		{
			// For 14.0 this returns "14". A division by zero gives Infinity, where Infinity % 1 is
			// NaN, so it falls through and returns "Infinity".
			return String.valueOf((int)dResult);
		}
		
		return String.valueOf(dResult);
	}
	
	private double calValue(CalTree root)
	{
		if(root.type == 1)
		{
			return root.value;
		}
		else if(root.rightCal == null)
		{
			// a statement that ends with an operator: that operator is ignored
			return calValue(root.leftCal);
		}
		else
		{
			if(root.op == '－')
				return calValue(root.leftCal) - calValue(root.rightCal);
			else if(root.op == '＋')
				return calValue(root.leftCal) + calValue(root.rightCal);
			else if(root.op == '÷')
				return calValue(root.leftCal) / calValue(root.rightCal);
			else
				return calValue(root.leftCal) * calValue(root.rightCal);
		}
	}
	
	private int getOPLevel(char op)
	{
		// Only full-width plus and minus get level 0; every other operator, including the default,
		// counts as multiply or divide.
		if(op == '－' ||
		   op == '＋')
			return 0;
		else
			return 1;
	}

	class CalTree
	{
		/**
		 * -1 means unset, 0 an operator node, and 1 a number leaf.
		 */
		public int type     = -1;
		public CalTree leftCal  = null;
		public CalTree rightCal = null;
		public CalTree parent   = null;
		
		public double value  = 0;
		public char op      = '＋';
	}
}
