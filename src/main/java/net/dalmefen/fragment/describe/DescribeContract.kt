/*
 * Pairs the describe presenter with its view under the shared base contracts.
 */
package net.dalmefen.fragment.describe

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface DescribeContract{
    interface DescribePresenter:BasePresenter<DescribeView>
    interface DescribeView: BaseView {

    }
}
