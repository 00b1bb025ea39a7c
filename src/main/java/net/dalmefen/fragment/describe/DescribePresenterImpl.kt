/*
 * Gives the describe presenter contract the base presenter implementation, adding nothing.
 */
package net.dalmefen.fragment.describe

import net.dalmefen.base.BasePresenterImpl

class DescribePresenterImpl:BasePresenterImpl<DescribeContract.DescribeView>(),DescribeContract.DescribePresenter
